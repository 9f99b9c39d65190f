/*
 * Exercises the mentions editor through its view manager. setUp creates the view in a real
 * activity and passes the suggestion lists and temporary key as props. Each test types, reads
 * suggestion rows, picks one, then checks the topChange event sent to JS for this view's tag.
 * Typing and picking idle the main looper, so posted work is done before checks run.
 */
package com.mirenor.zei.mentions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.mirenor.zei.JsSide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MentionsTest {
  /**
   * Change events are matched on this tag, so the second view made with TAG + 1 can't satisfy
   * them.
   */
  private static final int TAG = 7;
  private JsSide js;
  private MentionsViewManager manager;
  private MentionsView view;

  @Before
  public void setUp() throws Exception {
    js = new JsSide();
    // The second package's first view manager, the position StartTest checks.
    manager = (MentionsViewManager) js.packages().get(1).createViewManagers(js.reactContext).get(0);
    Activity activity = Robolectric.setupActivity(Activity.class);
    view = manager.createView(TAG, new ThemedReactContext(js.reactContext, activity), null, null, null);
    activity.setContentView(view);
    // A view mounted later must take neither this view's suggestions nor its props.
    manager.createView(TAG + 1, new ThemedReactContext(js.reactContext, activity), null, null, null);
    // Two mentions with @ labels and one tag with a # label; keys starting with "new:" come back
    // as new entries.
    props("mentions", JavaOnlyArray.of(JavaOnlyMap.of("key", "u1", "label", "@Ann"), JavaOnlyMap.of("key", "u2", "label", "@Bob")),
        "tags", JavaOnlyArray.of(JavaOnlyMap.of("key", "t1", "label", "#work")),
        "temporaryKey", "new:");
  }

  @After
  public void tearDown() {
    js.close();
  }

  private void props(Object... keysAndValues) {
    manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(keysAndValues)));
  }

  private void type(String text) {
    view.getText().append(text);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private ListView suggestions() {
    return view.findViewById(com.linkedin.android.spyglass.R.id.suggestions_list);
  }

  private String labels() {
    StringBuilder labels = new StringBuilder();
    for (int i = 0; i < suggestions().getCount(); i++) {
      Mention mention = (Mention) suggestions().getItemAtPosition(i);
      labels.append(mention.getIsNew() ? "new " : "").append(mention.getText()).append(';');
    }
    return labels.toString();
  }

  private void pick(int position) {
    // performItemClick goes through the list's click listener, so RichEditorView's prohibit check
    // applies.
    suggestions().performItemClick(null, position, 0);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private WritableMap lastChange() {
    ArgumentCaptor<WritableMap> event = ArgumentCaptor.forClass(WritableMap.class);
    // Takes the last topChange event for TAG, and fails if none was sent.
    verify(js.jsModule(RCTEventEmitter.class), atLeastOnce()).receiveEvent(eq(TAG), eq("topChange"), event.capture());
    return event.getValue();
  }

  private static String spans(WritableMap change, String kind) {
    StringBuilder spans = new StringBuilder();
    for (int i = 0; i < change.getArray(kind).size(); i++) {
      JavaOnlyMap span = (JavaOnlyMap) change.getArray(kind).getMap(i);
      // Each span prints as its indices then its key, e.g. "[3.0, 7.0]u1;".
      spans.append(span.getArray("indices").toArrayList()).append(span.getString("key")).append(';');
    }
    return spans.toString();
  }

  @Test
  public void textPropBecomesSpans() {
    // In "hi @Ann #work", indices 3 to 7 cover "@Ann" and 8 to 13 cover "#work". The tag's key
    // starts with "new:", so it comes back new, and offset 10 falls inside it.
    props("text", JavaOnlyMap.of("text", "hi @Ann #work",
        "mentions", JavaOnlyArray.of(JavaOnlyMap.of("indices", JavaOnlyArray.of(3, 7), "key", "u1")),
        "tags", JavaOnlyArray.of(JavaOnlyMap.of("indices", JavaOnlyArray.of(8, 13), "key", "new:1"))));

    assertEquals(2, view.getMentionSpans().size());
    Mention tag = (Mention) view.getText().getMentionSpanAtOffset(10).getMention();
    assertEquals("#work", tag.getText());
    assertTrue(tag.getIsNew());
    WritableMap change = lastChange();
    assertEquals("hi @Ann #work", change.getString("text"));
    assertEquals("[3.0, 7.0]u1;", spans(change, "mentions"));
    assertEquals("[8.0, 13.0]new:1;", spans(change, "tags"));
  }

  @Test
  public void atShowsMentionsNewFirstAndPickingInsertsWithSpace() {
    // "@a" lists a new entry for the typed text first, then matching mentions; "@Bob" doesn't
    // match. Picking row 1 inserts "@Ann" with a trailing space at 3 to 7.
    type("hi @a");
    assertEquals("new @a;@Ann;", labels());

    pick(1);
    WritableMap change = lastChange();
    assertEquals("hi @Ann ", change.getString("text"));
    assertEquals("[3.0, 7.0]u1;", spans(change, "mentions"));
    assertEquals("", spans(change, "tags"));
  }

  @Test
  public void hashSearchesTagsAndExactMatchOffersNoNewEntry() {
    // "#wo" isn't an exact tag label, so a new entry is offered; once the text reads "#work", only
    // the existing tag remains.
    type("#wo");
    assertEquals("new #wo;#work;", labels());
    type("rk");
    assertEquals("#work;", labels());
  }

  @Test
  public void prohibitMessageKeepsNewEntryOut() {
    // With a message set, the new row shows the message and picking it leaves the text alone.
    // Setting the prop to null lets the same pick insert "@zed ", with a key from the temporary
    // prefix.
    props("prohibitCreationMessage", "Ask an admin");
    type("@zed");
    assertEquals("new @zed;", labels());
    TextView row = (TextView) suggestions().getAdapter().getView(0, null, suggestions());
    assertEquals("Ask an admin", row.getText().toString());

    pick(0);
    assertEquals("@zed", view.getText().toString());
    assertEquals(0, view.getMentionSpans().size());

    props("prohibitCreationMessage", null);
    pick(0);
    assertEquals("@zed ", lastChange().getString("text"));
    assertTrue(lastChange().getArray("mentions").getMap(0).getString("key").startsWith("new:"));
  }
}
