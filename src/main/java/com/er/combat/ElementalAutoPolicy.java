/*
 * Classifies an animation id by its namespace and the last segment of its path; only this mod's
 * namespace can count as an auto attack.
 */
package com.er.combat;

import java.util.regex.Pattern;

/**
 * Which of this mod's animations are basic auto attacks (auto1, auto_2, oh_auto3...). Auto
 * attacks get no coating reach; dash, jump, sneak, heavy and skill moves do.
 */
public final class ElementalAutoPolicy {
    /** The last path segment ends in "auto" plus the combo number, after a start or an underscore. */
    private static final Pattern AUTO = Pattern.compile("(^|_)auto_?\\d+$");

    private ElementalAutoPolicy() {}

    public static boolean isAuto(String namespace, String path) {
        if (!"er_animations".equals(namespace) || path == null) return false;
        // For "biped/sword/oh_auto3" the segment "oh_auto3" matches, while "autoattack" and
        // "sauto1" do not.
        return AUTO.matcher(path.substring(path.lastIndexOf('/') + 1)).find();
    }
}
