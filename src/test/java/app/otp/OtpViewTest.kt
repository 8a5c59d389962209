/*
 * Tests OtpView through Compose UI tests, each hosting one view with its own content. The host
 * helper wires the view to a remembered string state that the tests read and write. The single
 * editable node is found by its set-text action, and the tests compare cell texts, enabled state
 * and the IME action against the host. A final test captures pixels to compare border, background,
 * text colour and text height across the three variants.
 */
package app.otp

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.assertWidthIsEqualTo
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isNotEnabled
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class OtpViewTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Assigned during composition in host, so it can only be read after setContent has run.
     */
    private lateinit var code: MutableState<String>

    private fun host(enabled: Boolean = true, masked: Boolean = false, onDone: () -> Unit = {}) =
        rule.setContent {
            // The view reports edits but does not keep the text itself, so this state is the only
            // copy the tests inspect.
            code = remember { mutableStateOf("") }
            OtpView(
                value = code.value,
                enabled = enabled,
                masked = masked,
                maskChar = "*",
                keyboardActions = KeyboardActions(onDone = { onDone() }),
                onOtpTextChange = { code.value = it }
            )
        }

    /**
     * Only an enabled field offers a set-text action, which is why the disabled test expects no
     * match here.
     */
    private fun field() = rule.onNode(hasSetTextAction())

    @Test
    fun editsUpToLengthReachTheHostAndLongerOnesAreDroppedWhole() {
        host()
        field().performTextInput("12")
        field().performTextInput("3456")
        // Two separate inputs add up to six characters, and both reach the host.
        assertEquals("123456", code.value)
        // A seventh character would go past the six cells, so the host keeps 123456.
        field().performTextInput("7")
        assertEquals("123456", code.value)
    }

    @Test
    fun cellsShowTheFirstLengthCharactersAndBlanksPastTheText() {
        host()
        field().performTextInput("123")
        field().assertTextEquals("1", "2", "3", "", "", "", includeEditableText = false)
        // Changing the value from the host skips the input path, so eight characters reach the
        // view and only the first six show.
        rule.runOnIdle { code.value = "12345678" }
        field().assertTextEquals("1", "2", "3", "4", "5", "6", includeEditableText = false)
    }

    @Test
    fun maskedCellsShowTheMaskCharOnlyWhereTyped() {
        host(masked = true)
        field().performTextInput("12")
        // Typed cells show the mask character, and the untyped cells stay empty.
        field().assertTextEquals("*", "*", "", "", "", "", includeEditableText = false)
    }

    @Test
    fun disabledViewTakesNoEdit() {
        host(enabled = false)
        // A disabled field is shown but offers no text input, so no edit can reach onOtpTextChange.
        rule.onNode(isNotEnabled()).assertExists()
        field().assertDoesNotExist()
    }

    @Test
    fun doneActionReachesKeyboardActions() {
        var done = false
        host(onDone = { done = true })
        // The IME action must reach the onDone lambda passed inside keyboardActions.
        field().performImeAction()
        assertTrue(done)
    }

    @Test
    fun boxIsBorderedStandardUnderlinedOtherValuesPlainWithColoursAndSizesApplied() {
        rule.setContent {
            Column {
                // Variants 0, 1 and 2 get font sizes of 14, 20 and 26 sp.
                for (variant in 0..2) OtpView(
                    modifier = Modifier.testTag("$variant"),
                    value = "8",
                    textColor = Color.Black,
                    backgroundColor = Color.Blue,
                    borderColor = Color.Red,
                    fontSize = (14 + 6 * variant).sp,
                    size = 40.dp,
                    length = 2,
                    variant = variant,
                    onOtpTextChange = {}
                )
            }
        }
        val rows = (0..2).map { variant ->
            rule.onNodeWithTag("$variant").assertWidthIsEqualTo(88.dp)
            val pixels = rule.onNodeWithTag("$variant").captureToImage().toPixelMap()
            fun rowsWith(colour: Color) =
                (0 until pixels.height).filter { y -> (0 until pixels.width).any { x -> pixels[x, y] == colour } }
            val textRows = rowsWith(Color.Black)
            // Every variant must draw its blue background and some black text.
            assertTrue(rowsWith(Color.Blue).isNotEmpty() && textRows.isNotEmpty())
            rowsWith(Color.Red) to textRows
        }
        // Border rows per variant, and text rows that grow with the font size.
        val (plain, standard, box) = rows
        // Variant 0 draws no red border rows.
        assertEquals(emptyList<Int>(), plain.first)
        // Variant 1 draws exactly one red row, an underline.
        assertEquals(1, standard.first.size)
        // Variant 2 draws red on more than 30 rows, so the border runs down the sides of the box.
        assertTrue(box.first.size > 30)
        // Black text covers more rows as the font size grows from variant 0 to variant 2.
        assertTrue(plain.second.size < standard.second.size && standard.second.size < box.second.size)
    }
}
