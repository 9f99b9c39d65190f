/*
 * Extends the rich editor to report its content to React Native: after every text change, and
 * whenever a mention is deleted or partly deleted, it sends a "topChange" event. The event holds
 * the plain text and the mention spans, split into tags and mentions by type. When a suggestion is
 * picked, a space is added after it and the caret moves past that space. Each layout request also
 * schedules a measure and layout at the view's current bounds.
 */
package com.mirenor.zei.mentions;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.ui.MentionsEditText;
import com.mirenor.zei.R;

public class MentionsView extends RichEditorView implements TextWatcher, MentionsEditText.MentionWatcher {
    private SuggestionListBuilder mSuggestionListBuilder = new SuggestionListBuilder();

    public MentionsView(Context context) {
        this(context, null);
    }

    public MentionsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Hooks this view up as its own mention and text watcher and installs the shared suggestion
     * builder, so the prohibit-creation message can later reach both the builder and the editor.
     */
    public MentionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        displayTextCounter(false);
        addMentionWatcher(this);
        addTextChangedListener(this);
        setSuggestionsListBuilder(mSuggestionListBuilder);
        setPadding(context);
    }

    public void setPadding(Context context) {
        int paddingTop = context.getResources().getDimensionPixelSize(R.dimen.mentions_top_padding);
        int paddingSides = context.getResources().getDimensionPixelSize(R.dimen.mentions_vertical_padding);
        this.setPadding(paddingSides, paddingTop, paddingSides, 0);
    }

    @Override
    public void displaySuggestions(boolean display) {
        super.displaySuggestions(display);
        // Showing or hiding suggestions could bring the counter back, so it is hidden again every
        // time.
        displayTextCounter(false);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        post(measureAndLayout);
    }

    // Re-measures and lays out the view at its current size after a layout request
    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            measure(
                    MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        sendOnChangeEvent(s);
    }

    @Override
    public void onMentionAdded(Mentionable mention, String text, int start, int end) {
        ((Mention) mention).setIsNew(false);
        Editable editable = getText();
        setText(editable.insert(end, " "));
        setSelection(end + 1);
    }

    @Override
    public void onMentionDeleted(Mentionable mention, String text, int start, int end) {
        sendOnChangeEvent();
    }

    @Override
    public void onMentionPartiallyDeleted(Mentionable mention, String text, int start, int end) {
        sendOnChangeEvent();
    }

    private void sendOnChangeEvent() {
        sendOnChangeEvent(getText());
    }

    private void sendOnChangeEvent(Editable editable) {
        MentionSpan[] spans = editable.getSpans(0, editable.length(), MentionSpan.class);

        WritableMap eventData = Arguments.createMap();
        WritableArray tagsList = Arguments.createArray();
        WritableArray mentionsList = Arguments.createArray();

        for (MentionSpan span : spans) {
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);
            WritableMap tagData = Arguments.createMap();

            WritableArray indices = Arguments.createArray();
            indices.pushInt(start);
            indices.pushInt(end);
            tagData.putArray("indices", indices);

            // Every span's mentionable must be a Mention, or this cast throws.
            Mention mention = (Mention) span.getMention();
            MentionType type = mention.getType();

            tagData.putString("key", mention.getId());

            if (type == MentionType.MENTION) {
                mentionsList.pushMap(tagData);
            } else if (type == MentionType.TAG) {
                tagsList.pushMap(tagData);
            }
        }

        eventData.putString("text", editable.toString());
        eventData.putArray("tags", tagsList);
        eventData.putArray("mentions", mentionsList);

        ((ReactContext) getContext())
                .getJSModule(RCTEventEmitter.class)
                .receiveEvent(getId(), "topChange", eventData);
    }

    @Override
    public void setProhibitCreationMessage(String message) {
        // The message goes to the suggestion builder and to the editor, so both use the same text.
        mSuggestionListBuilder.setProhibitCreationMessage(message);
        super.setProhibitCreationMessage(message);
    }
}
