/*
 * Stores string configuration values in named groups, each group being a map from parameter name
 * to value held in the outer groups map. Each store operation first rejects a null group or name
 * through validateArgs and then looks the group up through findGroup. findGroup creates a missing
 * group only when asked, so adding creates groups on demand while reading and removing do not. The
 * three store operations are synchronized on the instance, and removing the last parameter of a
 * group drops the group itself.
 */
package ru.lorvimex.tds.sdk.service;

import com.emvco3ds.sdk.spec.InvalidInputException;

import java.util.HashMap;
import java.util.Map;

import api.ParamStore;

public final class ConfigParameters implements ParamStore {

    public final Map<String, Map<String, String>> groups = new HashMap<>();

    @Override
    public synchronized void addParam(String group, String paramName, String paramValue) throws InvalidInputException {
        validateArgs(group, paramName);

        // A null value is refused here, so for entries added through this method a null from
        // getParamValue means the group or name is absent.
        if (paramValue == null) {
            throw new InvalidInputException("Parameter value can not be null");
        }

        Map<String, String> groupParams = findGroup(group, true);
        groupParams.put(paramName, paramValue);
    }

    @Override
    public synchronized String getParamValue(String group, String paramName) throws InvalidInputException {
        validateArgs(group, paramName);

        Map<String, String> groupParams = findGroup(group, false);
        if (groupParams != null) {
            return groupParams.get(paramName);
        }

        return null;
    }

    public synchronized String removeParam(String group, String paramName) throws InvalidInputException {
        validateArgs(group, paramName);

        Map<String, String> groupParams = findGroup(group, false);
        if (groupParams != null) {
            String removedValue = groupParams.remove(paramName);
            // Once the last name is removed the empty group is dropped, so a later lookup without
            // creation returns null instead of an empty map.
            if (groupParams.size() == 0) {
                groups.remove(group);
            }

            return removedValue;
        }

        return null;
    }

    public final void validateArgs(String group, String paramName) {
        if (group == null) {
            throw new InvalidInputException("Group can not be null");
        }
        if (paramName == null) {
            throw new InvalidInputException("Parameter name can not be null");
        }
    }

    /**
     * Returns the group's map, or creates and registers an empty one when shouldCreateIfMissing is
     * true, and otherwise returns null for an unknown group. The synchronized methods above call
     * it while holding the instance lock, so for them its check and put happen as one step.
     */
    public final Map<String, String> findGroup(String group, boolean shouldCreateIfMissing) {
        if (groups.containsKey(group)) {
            return groups.get(group);
        } else if (shouldCreateIfMissing) {
            Map<String, String> groupParams = new HashMap<>();
            groups.put(group, groupParams);
            return groupParams;
        }

        return null;
    }
}
