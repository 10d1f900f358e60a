/*
 * Drives the engine's text fields through their TextField* entry points, reading each field back
 * from TouchKeyboard.m_TextFields by index and the engine's answers from recorded calls. One test
 * adds two fields, sets and reads text, moves focus and deletes them. The other checks input rules
 * and styling on one field, and that a deleted or never-added index reads as missing.
 */
package com.GalroRen.InputEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.GalroRen.JNI.Natives;
import com.ralnomex.ma92013.google.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Text fields from the engine's TextField* entry points, answered by nativeBpTextField*. */
@RunWith(RobolectricTestRunner.class)
public class TextFieldTest {
    /**
     * Idling the main looper after each call makes the field's change happen before it is read.
     */
    private static void field(String entryPoint, Object... args) {
        Game.call(Natives.class, entryPoint, args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fieldsShowTheirTextAndGiveBackTheOneAsked() {
        Game.launch();
        long mark = Game.mark();
        // The last argument, 77, comes back in every String_Get answer for this field.
        field("TextFieldADD", 0, 10, 20, 200, 40, false, 1f, 1f, 1, 77);
        field("TextFieldADD", 1, 10, 80, 200, 40, true, 1f, 1f, 0, 77);
        // The later add is the one reported, and that field ends shown and focused.
        Game.awaitCall(mark, "Natives.nativeBpTextFieldCallback(1, 1)");
        TextField second = TouchKeyboard.m_TextFields[1];
        assertTrue(second.isShown() && second.hasFocus());

        field("TextFieldString_Set", 0, "alpha");
        field("TextFieldString_Set", 1, "beta");
        field("TextFieldHintString_Set", 1, "name");
        assertEquals("name", second.getHint().toString());
        Game.awaitCall(mark, "Natives.nativeBpTextFieldSyncText(1, \"beta\")");
        field("TextFieldString_Get", 1);
        // The answer holds the text, its length 4, the 77 given at add, and the index 1.
        Game.awaitCall(mark, "Natives.nativeBpTextField_String_Get(\"beta\", 4, 77, 1)");

        field("TextFieldKeyboard_Active_Set", 0, true);
        assertTrue(TouchKeyboard.m_TextFields[0].hasFocus());
        // Activating field 0 takes the focus from field 1.
        assertFalse(second.hasFocus());
        field("TextFieldDelete", 0);
        field("TextFieldDelete", 1);
        assertFalse(second.isShown());
    }

    @Test
    public void fieldRulesAndUnknownFields() {
        Game.launch();
        long mark = Game.mark();
        field("TextFieldADD", 2, 0, 0, 200, 40, false, 1f, 1f, 1, 77);
        TextField text = TouchKeyboard.m_TextFields[2];
        // Type 1 takes ASCII only; type 0 takes Korean too; the length limit cuts what is longer.
        field("TextFieldString_Set", 2, "가나");
        assertEquals("", text.getText().toString());
        field("TextFieldKeyboardType_Set", 2, 0);
        field("TextFieldMaximumInputSize_Set", 2, 3);
        field("TextFieldString_Set", 2, "가나다라");
        // With type 0 and limit 3, four syllables are cut to the first three.
        assertEquals("가나다", text.getText().toString());
        // Another field's limit leaves this field's own, also when this one is activated again.
        field("TextFieldADD", 3, 0, 50, 200, 40, false, 1f, 1f, 0, 77);
        field("TextFieldMaximumInputSize_Set", 3, 5);
        field("TextFieldKeyboard_Active_Set", 2, true);
        field("TextFieldString_Set", 2, "라마바사");
        // Field 3's limit of 5 did not replace field 2's 3, so four syllables again keep three.
        assertEquals("라마바", text.getText().toString());
        field("TextFieldDelete", 3);
        field("TextFieldSecureText_Set", 2, true);
        assertTrue(text.getTransformationMethod() instanceof PasswordTransformationMethod);
        field("TextFieldString_FontSize_Set", 2, 30);
        field("TextFieldString_Color_Set", 2, 255, 255, 0, 0);
        field("TextFieldRect_Set", 2, 30, 90, 250, 50);
        assertEquals(30f, text.getTextSize(), 0f);
        // The color values 255, 255, 0, 0 read back as Color.RED.
        assertEquals(Color.RED, text.getCurrentTextColor());
        // The rect's x, 30, shows as the left padding of the field's parent.
        assertEquals(30, ((View) text.getParent()).getPaddingLeft());
        field("TextFieldUserInteraction_Set", 2, false);
        assertFalse(text.isEnabled());
        field("TextFieldMaximumInputSize_Set", 2, 50);

        // A deleted field and one never added both read as missing.
        field("TextFieldDelete", 2);
        field("TextFieldString_Get", 2);
        field("TextFieldString_Get", 5);
        // A missing field answers with empty text and length -1, still giving 77 and the index
        // asked.
        Game.awaitCall(mark, "Natives.nativeBpTextField_String_Get(\"\", -1, 77, 2)");
        Game.awaitCall(mark, "Natives.nativeBpTextField_String_Get(\"\", -1, 77, 5)");
    }
}
