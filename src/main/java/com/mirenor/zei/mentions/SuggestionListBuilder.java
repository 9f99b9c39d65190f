/*
 * Renders each suggestion row through the base builder. When a prohibit creation message is set
 * and the suggestion is a new mention, it overwrites the row's text with that message.
 * MentionsTest shows one prop producing both this row text and RichEditorView's blocked pick.
 */
package com.mirenor.zei.mentions;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.linkedin.android.spyglass.suggestions.impl.BasicSuggestionsListBuilder;
import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible;

/**
 * Builds the suggestion rows; while a prohibit creation message is set, a new entry's row shows
 * the message instead of its label.
 */
public class SuggestionListBuilder extends BasicSuggestionsListBuilder {
    /**
     * Empty means no prohibition, and new rows keep their own label.
     */
    private String mProhibitCreationMessage = "";

    public void setProhibitCreationMessage(String message) {
        mProhibitCreationMessage = message;
    }

    @Override
    public View getView(Suggestible suggestion, View convertView, ViewGroup parent, Context context,
                        LayoutInflater inflater, Resources resources) {
        TextView view = (TextView) super.getView(suggestion, convertView, parent, context, inflater, resources);
        // The cast takes every suggestion to be a Mention, and the base view to be a TextView.
        if (((Mention) suggestion).getIsNew() && !mProhibitCreationMessage.isEmpty()) {
            view.setText(mProhibitCreationMessage);
        }
        return view;
    }
}
