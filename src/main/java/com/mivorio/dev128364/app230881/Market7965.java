/*
 * Sends the user to the store listing held in the Market7965_sublink string resource.
 * IntentLauncher's checks pick the store, and each branch builds the pair of links passed to
 * launch.
 */
package com.mivorio.dev128364.app230881;

import android.content.Context;
import android.widget.Toast;

public class Market7965
{
    public void runIntent(Context context)
    {
		Context appContext = context.getApplicationContext();
		String sublink = appContext.getResources().getString(R.string.Market7965_sublink);
		if(IntentLauncher.isAmazon())
        {
        	String amazonId = IntentLauncher.amazonAppId(sublink);
        	// When the derived id is empty, nothing is launched and a short toast is shown.
        	if(amazonId.length() > 0)
        	{
        		IntentLauncher.launch(context, "amzn://apps/" + amazonId,
        				"http://www.amazon.com/gp/mas/dl/" + amazonId);
        	}
        	else
        	{
        		Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
        	}
        }
        else if(IntentLauncher.isAlternateStore())
        {
        	String packageName = IntentLauncher.alternateStoreId(context, sublink);
        	// Only a non-null, non-empty package name is launched, used as both links; otherwise
        	// nothing happens.
        	if(packageName != null && !packageName.equals(""))
        	{
        		IntentLauncher.launch(context, packageName, packageName);
        	}
        }
        else
        {
    		final String marketFullLink = "market://" + sublink;
    		final String webLink;
			if(sublink.startsWith("details?") || sublink.startsWith("developer?"))
				webLink = "http://play.google.com/store/apps/" + sublink;
			else
				webLink = "http://play.google.com/store/" + sublink;
    		IntentLauncher.launch(context, marketFullLink, webLink);
    	}
    }
}
