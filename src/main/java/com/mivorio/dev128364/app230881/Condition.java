package com.mivorio.dev128364.app230881;

/**
 * A condition that can be queried for whether it has been met
 */
public interface Condition {
    /**
     * @return true if the condition has been met
     */
    boolean isReady();
}
