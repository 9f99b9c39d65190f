package com.mirenor.zei.mentions;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.List;

import static com.mirenor.zei.utils.ExtensionReadableMapKt.safeGetString;

/**
 * The "text" prop: {text, tags: [{indices, key}], mentions: [{indices, key}]}, the same shape as
 * the change event. Each span's label is the text that its indices cover.
 */
public class TextWithSpans {
    private final String text;
    private final List<Span> spans = new ArrayList<>();

    private TextWithSpans(String text) {
        this.text = text;
    }

    /**
     * Returns null when the map holds no text. A key that starts with temporaryKey marks an entry
     * that is still new; entries without a key are dropped.
     */
    static TextWithSpans fromMap(ReadableMap map, String temporaryKey) {
        String text = safeGetString(map, "text");
        if (text == null) {
            return null;
        }

        TextWithSpans textWithSpans = new TextWithSpans(text);
        textWithSpans.addSpans(map, "tags", MentionType.TAG, temporaryKey);
        textWithSpans.addSpans(map, "mentions", MentionType.MENTION, temporaryKey);
        return textWithSpans;
    }

    private void addSpans(ReadableMap map, String name, MentionType type, String temporaryKey) {
        ReadableArray items = map.hasKey(name) ? map.getArray(name) : null;
        for (int i = 0; items != null && i < items.size(); i++) {
            ReadableMap item = items.getMap(i);
            String key = safeGetString(item, "key");
            if (key == null) {
                continue;
            }
            ReadableArray indices = item.getArray("indices");
            int from = indices.getInt(0);
            int to = indices.getInt(1);
            Mention mention = new Mention(key, text.substring(from, to), type, key.startsWith(temporaryKey));
            spans.add(new Span(mention, from, to));
        }
    }

    public String getText() {
        return text;
    }

    public List<Span> getSpans() {
        return spans;
    }
}
