/*
 * Creates the mentions editor views for React Native and answers their '@' and '#' queries from
 * tag and mention lists that JavaScript supplies as props. The "text" prop rebuilds the editor
 * content with mention spans. Each query filters the matching list and puts a temporary entry
 * first when nothing matches exactly. The lists and the temporary key are fields of this manager,
 * so every view it creates reads the most recently set values.
 */
package com.mirenor.zei.mentions;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.suggestions.SuggestionsResult;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class MentionsViewManager
        extends SimpleViewManager<MentionsView> {

    private static final String BUCKET = "mentions";
    /**
     * Queries start at '@' or '#', may hold up to 20 keywords, and a query without an explicit
     * char needs at least 3 characters.
     */
    private static final WordTokenizerConfig tokenizerConfig = new WordTokenizerConfig.Builder()
            .setMaxNumKeywords(20)
            .setExplicitChars("@#")
            .setThreshold(3)
            .build();

    /**
     * Filled from the "tags" and "mentions" props; each set replaces the whole list.
     */
    private List<Mention> tags = new ArrayList<>();
    private List<Mention> mentions = new ArrayList<>();
    /**
     * Prefix of the ids given to temporary suggestions; it can be replaced through the
     * "temporaryKey" prop.
     */
    private String temporaryKey = "@#@%*";
    private boolean initialized = false;

    @Override
    protected MentionsView createViewInstance(ThemedReactContext reactContext) {
        final MentionsView mentionsView = new MentionsView(reactContext);
        mentionsView.setTokenizer(new WordTokenizer(tokenizerConfig));
        // Each view's queries are answered into that view.
        mentionsView.setQueryTokenReceiver(queryToken -> onQueryReceived(mentionsView, queryToken));
        mentionsView.setTextCountLimit(1000);

        return mentionsView;
    }

    @Override
    public String getName() {
        return "TURMentionsEditText";
    }

    @ReactProp(name = "text")
    public void setText(final MentionsView view, final ReadableMap map) {
        if (map == null) {
            return;
        }

        // A null result clears the editor instead of keeping stale content.
        TextWithSpans textWithSpans = TextWithSpans.fromMap(map, temporaryKey);

        if (textWithSpans == null) {
            view.setText("");
            return;
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(textWithSpans.getText());

        for (Span span : textWithSpans.getSpans()) {
            // Inclusive-exclusive spans grow when text is typed at their start but not when it is
            // typed at their end.
            spannableStringBuilder.setSpan(
                    new MentionSpan(span.getMention()),
                    span.getFromIndex(),
                    span.getToIndex(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        view.setText(spannableStringBuilder);
        // Puts the caret at the end of the rebuilt text.
        view.setSelection(spannableStringBuilder.length());
    }

    @ReactProp(name = "temporaryKey")
    public void setTemporaryKey(final MentionsView view, final String temporaryKey) {
        this.temporaryKey = temporaryKey;
    }

    @ReactProp(name = "prohibitCreationMessage")
    public void setProhibitCreationMessage(final MentionsView view, final String prohibitCreationMessage) {
        view.setProhibitCreationMessage(
                prohibitCreationMessage == null ? "" : prohibitCreationMessage);
    }

    @ReactProp(name = "tags")
    public void setTags(final MentionsView view, final ReadableArray tags) {
        this.tags.clear();
        this.tags.addAll(retrieveMentions(tags, MentionType.TAG));
    }

    @ReactProp(name = "mentions")
    public void setMentions(final MentionsView view, final ReadableArray mentions) {
        this.mentions.clear();
        this.mentions.addAll(retrieveMentions(mentions, MentionType.MENTION));
    }

    /**
     * Answers the query at once into the given view and reports the single bucket that was used.
     */
    public List<String> onQueryReceived(final MentionsView mentionsView, QueryToken queryToken) {
        List<Mention> suggestions = retrieveSuggestions(queryToken);

        SuggestionsResult result = new SuggestionsResult(queryToken, suggestions);

        mentionsView.onReceiveSuggestionsResult(result, BUCKET);

        return Collections.singletonList(BUCKET);
    }

    private List<Mention> retrieveMentions(
            final ReadableArray items,
            final MentionType type
    ) {
        List<Mention> mentions = new ArrayList<>();

        // Entries lacking a key or a label are skipped.
        for (int i = 0; i < items.size(); i++) {
            Mention mention = Mention.fromMap(items.getMap(i), type);

            if (mention != null) {
                mentions.add(mention);
            }
        }

        return mentions;
    }

    private List<Mention> retrieveSuggestions(final QueryToken queryToken) {
        List<Mention> suggestions = new ArrayList<>();

        // Only '@' queries (mentions) and '#' queries (tags) get suggestions; any other token
        // returns an empty list.
        if (queryToken.getExplicitChar() == '@' || queryToken.getExplicitChar() == '#') {
            List<Mention> source = queryToken.getExplicitChar() == '@' ? mentions : tags;
            String keywords = queryToken.getKeywords().toLowerCase();
            boolean inSource = false;

            for (Mention mention : source) {
                // Matching is a case-insensitive substring test. The exact-match test drops the
                // label's first character, taken as its '@' or '#', so a label "#work" matches the
                // keywords "work" exactly.
                if (mention.getText().toLowerCase().contains(keywords)) {
                    suggestions.add(mention);

                    if (mention.getText().substring(1).equalsIgnoreCase(keywords)) {
                        inSource = true;
                    }
                }
            }

            // Offer a new temporary entry when no existing one matches exactly
            if (!inSource && keywords.length() > 0) {
                // For example, with the label "@anna", typing "@ann" lists "@anna" plus a
                // temporary "@ann" placed first. Its id is temporaryKey followed by a random UUID,
                // its text is the full token string, and isNew is true. Typing "@anna" adds no
                // temporary entry.
                suggestions.add(0, new Mention(
                        temporaryKey.concat(UUID.randomUUID().toString()),
                        queryToken.getTokenString(),
                        queryToken.getExplicitChar() == '@' ? MentionType.MENTION : MentionType.TAG,
                        true
                ));
            }
        }

        return suggestions;
    }
}
