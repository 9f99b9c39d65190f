/*
 * Replaces the suggestions list's click handler with a wrapper around the one the parent view
 * installed. While a prohibit creation message is set, clicking a row whose mention is new does
 * nothing. Every other click is passed on unchanged, so normal picks still insert the mention.
 */
package com.mirenor.zei.mentions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The spyglass editor view; while a prohibit creation message is set, a new entry in the
 * suggestions list can't be picked.
 */
public class RichEditorView extends com.linkedin.android.spyglass.ui.RichEditorView {
    private String mProhibitCreationMessage = "";

    public RichEditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ListView suggestionsList = findViewById(com.linkedin.android.spyglass.R.id.suggestions_list);
        // The parent's listener is read after super has built the list and before it is replaced,
        // so the wrapper can delegate to it.
        final AdapterView.OnItemClickListener pick = suggestionsList.getOnItemClickListener();
        suggestionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Mention mention = (Mention) parent.getItemAtPosition(position);
                // An empty message means creation is allowed, so new rows pass through too.
                if (!mention.getIsNew() || mProhibitCreationMessage.isEmpty()) {
                    pick.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    public void setProhibitCreationMessage(String message) {
        mProhibitCreationMessage = message;
    }
}
