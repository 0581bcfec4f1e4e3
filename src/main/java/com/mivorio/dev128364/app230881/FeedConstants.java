/*
 * Empty final class that declares no fields or methods.
 */
package com.mivorio.dev128364.app230881;

public final class FeedConstants {
}
