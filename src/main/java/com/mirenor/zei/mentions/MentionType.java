/*
 * Kinds of entry: TAG for '#' queries, MENTION for '@' queries.
 */
package com.mirenor.zei.mentions;

public enum MentionType {
    TAG,
    MENTION
}
