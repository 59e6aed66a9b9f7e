/*
 * Loads the external-module list from the app asset sentry-external-modules.txt and parses it with
 * parseModules. A missing asset is logged at INFO and any other IOException at ERROR. In both
 * failure cases the result is an empty map rather than an exception.
 */
package com.netease.cloudgame.tv.support;

import android.content.Context;

import io.sentry.SentryLevel;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public final class ExternalModulesProvider extends GamePadInput
{
    private final Context context;

    public ExternalModulesProvider(Context context, SentryLogger logger)
    {
        super(logger);
        this.context = context;
    }

    @Override
    protected Map<String, String> loadModules()
    {
        // Returned only on the two failure paths; a successful open returns what parseModules
        // gives.
        TreeMap<String, String> modules = new TreeMap<>();

        try
        {
            InputStream is = context.getAssets().open("sentry-external-modules.txt");
            return parseModules(is);
        }
        catch (FileNotFoundException e)
        {
            logger.log(SentryLevel.INFO, "%s file was not found.", "sentry-external-modules.txt");
        }
        catch (IOException e)
        {
            logger.log(SentryLevel.ERROR, "Error extracting modules.", e);
        }

        return modules;
    }
}
