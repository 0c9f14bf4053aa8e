package com.smartadserver.android.coresdk.components.trackingeventmanager;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.smartadserver.android.coresdk.network.SCSPixelManager;
import com.smartadserver.android.coresdk.util.SCSUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * This manages a list of events that needs to get triggered by calling a specific URL.
 * A {@link SCSTrackingEventFactory} is passed into this object in order to have
 * it create the list of tracking events.
 *
 * The URL of an event is passed to the {@link SCSPixelManager} when the event is triggered.
 *
 * The URL is defined by the events created by the {@link SCSTrackingEventFactory} and two sets
 * of macros which are replaced before the pixel is called.
 */
public class SCSTrackingEventManager {

    // ATTRIBUTES
    @NonNull
    private Map<String, String> macros;
    @NonNull
    private SCSPixelManager pixelManager;
    @NonNull
    private ArrayList<SCSTrackingEvent> events;

    // PUBLIC METHODS
    /**
     * Constructor
     *
     * @param eventFactory A {@link SCSTrackingEventFactory} used to create the list
     *                     of tracking events
     * @param macros A list of tracking event macros that are replaced in every event URL
     */
    public SCSTrackingEventManager(@NonNull SCSTrackingEventFactory eventFactory,
                                   @NonNull Map<String, String> macros) {
        // The shared pixel manager is used here; the package-private constructor allows another
        // manager to be injected.
        this(eventFactory, macros, SCSPixelManager.getSharedInstance(null));
    }

    // VISIBLE FOR TESTS
    SCSTrackingEventManager(@NonNull SCSTrackingEventFactory eventFactory,
                                   @NonNull Map<String, String> macros,
                                   @NonNull SCSPixelManager pixelManager) {
        // The factory's list is copied, so removing consumed events never changes the factory's
        // list.
        this.events = new ArrayList<>(eventFactory.getTrackingEvents());
        // The map is kept by reference, so later changes by the caller affect URLs built
        // afterwards.
        this.macros = macros;
        this.pixelManager = pixelManager;
    }

    /**
     * Calls all events with the provided eventName with no macro params. If one or several of the
     * wanted the smart variable are missing, this macro will not be replaced but the url will be
     * left intact.
     *
     * @param eventName Name of the event to trigger. If the event name is associated to one or
     *                  several tracking events,  then they will all be triggered.
     * @param smartVariables Smart variables that will be used to update tracking event url.
     * @return true if an event with the right name is found and has been triggered, false if none
     * where called.
     */
    public boolean trackEvent(@NonNull String eventName,
                              @NonNull Map<String, String> smartVariables) {
        // Matches are collected first because trackEvent(event, ...) can remove consumable events
        // from events. Removing while iterating over events would throw
        // ConcurrentModificationException.
        ArrayList<SCSTrackingEvent> eventsToCall = new ArrayList<>();
        for (SCSTrackingEvent event : events) {
            if (event.getEventName().equals(eventName)) {
                eventsToCall.add(event);
            }
        }

        // This also returns false when every matching event was consumable and has already fired.
        if (eventsToCall.size() == 0) {
            return false;
        }

        // Trigger the matching events; consumable ones are removed so they are not triggered twice.
        for (SCSTrackingEvent event : eventsToCall) {
            trackEvent(event, smartVariables);
        }

        return true;
    }

    /**
     * Calls all events with the provided eventName with extra macro params. If one or several of the
     * wanted the smart variable are missing, this macro will not be replaced but the url will be
     * left intact.
     *
     * @param eventName Name of the event to trigger. If the event name is associated to one or
     *                  several tracking events,  then they will all be triggered.
     * @param smartVariables Smart variables that will be used to update tracking event url.
     * @param macros Additional macros to update the event URL with right before it gets triggered
     *               that can be a variable depending on the context of the call (content URL, etc.)
     * @return true if an event with the right name is found and has been triggered, false if none
     * where called.
     */
    public boolean trackEvent(@NonNull String eventName,
                              @NonNull Map<String, String> smartVariables,
                              @NonNull Map<String, String> macros) {
        // Matches are collected first because consumable events are removed from events while
        // being triggered.
        ArrayList<SCSTrackingEvent> eventsToCall = new ArrayList<>();
        for (SCSTrackingEvent event : events) {
            if (event.getEventName().equals(eventName)) {
                eventsToCall.add(event);
            }
        }

        if (eventsToCall.size() == 0) {
            return false;
        }

        // Trigger the matching events; consumable ones are removed so they are not triggered twice.
        for (SCSTrackingEvent event : eventsToCall) {
            trackEvent(event, smartVariables, macros);
        }

        return true;
    }

    @NonNull
    public List<SCSTrackingEvent> getEvents() {
        // This is the live internal list, so consumed events disappear from it.
        return events;
    }

    // <editor-fold desc="Protected Methods">
    protected void trackEvent(@NonNull SCSTrackingEvent event, @NonNull Map<String, String> smartVariables) {
        // An empty per-call map means only the manager's own macros are applied.
        String eventUrl = finalEventUrl(event.getEventUrl(), smartVariables, new HashMap<String, String>());

        pixelManager.callPixel(eventUrl, true);

        // Remove this event from the stack to avoid multiple triggers
        if(event.isEventConsumable()) {
            // ArrayList.remove drops only the first element equal to event, so a duplicate entry
            // of it stays and can fire again.
            events.remove(event);
        }
    }

    protected void trackEvent(@NonNull SCSTrackingEvent event,
                              @NonNull Map<String, String> smartVariables,
                              @NonNull Map<String, String> macros) {
        String eventUrl = finalEventUrl(event.getEventUrl(), smartVariables, macros);

        pixelManager.callPixel(eventUrl, true);

        // Remove this event from the stack to avoid multiple triggers
        if(event.isEventConsumable()) {
            events.remove(event);
        }
    }
    // </editor-fold>

    // <editor-fold desc="Private Methods">
    @NonNull
    private String finalEventUrl(@NonNull String base, @NonNull Map<String, String> smartVariables, @NonNull Map<String, String> macros) {
        // Macros are replaced before smart variables, so a macro value that contains a variable's
        // plain name is replaced by the second pass as well.
        String eventUrl = eventUrlWithMacrosReplaced(base, macros);
        eventUrl = eventUrlWithSmartVariablesReplaced(eventUrl, smartVariables);

        return eventUrl;
    }

    @NonNull
    String eventUrlWithMacrosReplaced(@NonNull String baseUrl, @NonNull Map<String, String> tempMacros) {
        // Manager-level macros are applied before the per-call ones.
        String  finalUrlMacroReplaced = SCSUtil.replaceMacroInUrl(baseUrl, macros);
        return SCSUtil.replaceMacroInUrl(finalUrlMacroReplaced, tempMacros);
    }

    @NonNull
    String eventUrlWithSmartVariablesReplaced(@NonNull String baseUrl, @NonNull Map<String, String> smartVariables) {

        // An empty map leaves the URL unchanged.
        if (smartVariables.size() == 0) {
            return baseUrl;
        }

        String result = baseUrl;
        // Replacements are chained in map iteration order. A value inserted for one variable can
        // therefore be matched by a later variable.
        for (Map.Entry<String, String> entry : smartVariables.entrySet()) {
            result = stringByReplacingVariable(result, entry.getKey(), entry.getValue());
        }

        return result;
    }

    @NonNull
    private String stringByReplacingVariable(@NonNull String baseUrl, @NonNull String variable, @NonNull String value) {
        // For example, variable "x{a}y" with value "5" gives plain text "xay" and the replacement
        // "x5y". A URL containing "xay" then gets "x5y".
        String plainVariable = plainVariableFromVariable(variable);
        String variableToReplace = replacedVariableWithValue(variable, value);

        // A variable without exactly one "{" followed by one "}" leaves the URL untouched.
        if (variableToReplace == null) {
            return baseUrl;
        }

        if (!baseUrl.contains(plainVariable)) {
            return baseUrl;
        }

        // String.replace substitutes every occurrence, not only the first.
        return baseUrl.replace(plainVariable, variableToReplace);
    }

    @NonNull
    private String plainVariableFromVariable(@NonNull String variable) {
        // Every brace is removed, so the URL is searched for the variable text without braces.
        String finalPlainVariable = variable.replace("{", "");
        finalPlainVariable = finalPlainVariable.replace("}", "");
        return finalPlainVariable;
    }

    /**
     * Builds the replacement for the passed variable: the part of the variable in curly brackets
     * is replaced by the passed value, the parts before "{" and after "}" are kept.
     *
     * @param variable Smart variable, containing one "{" followed by one "}".
     * @param value Variable value to use in the URL.
     *
     * @return The value variable to use in the URL, or null if the variable does not contain
     * exactly one "{" and one "}".
     */
    @Nullable
    private String replacedVariableWithValue(@NonNull String variable, @NonNull String value) {
        String splitValue = Pattern.quote("{");
        // Pattern.quote is needed because "{" is a regex metacharacter. The limit of -1 keeps
        // trailing empty strings, so "a{" yields ["a", ""] and still counts as one brace.
        String[] startArray = variable.split(splitValue, -1);

        // We make sure that the variable instance contains exactly one left curly bracket "{".
        if (startArray.length != 2) {
            return null;
        }

        // extract the first element of the array. This will be the part before the left curly bracket.
        String startString = startArray[0];

        String splitValueEnd = Pattern.quote("}");
        // Only the text after "{" is split, so a "}" before the "{" makes this length 1 and
        // returns null. For "x{a}y", startArray is ["x", "a}y"] and endArray is ["a", "y"].
        String[] endArray = startArray[startArray.length - 1].split(splitValueEnd, -1);

        // We make sure that the rest of the variable contains exactly one right curly bracket "}".
        if (endArray.length != 2) {
            return null;
        }

        // extract the last element of the array. This will be the part following the right curly bracket.
        String endString = endArray[endArray.length - 1];

        // The braced part is dropped: "x{a}y" with value "5" gives "x5y".
        return startString + value + endString;
    }
    // </editor-fold>

}
