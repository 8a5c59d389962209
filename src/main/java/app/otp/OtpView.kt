/*
 * Renders a one-time-code input as a row of fixed cells drawn over a text field whose own text is
 * never shown. OtpView keeps no text state: it passes the caller's value into BasicTextField,
 * forwards edits only when they fit within length, and draws length CharView cells in the
 * decoration box. Each CharView picks its character by index from that same value, so cells update
 * only when the caller feeds the received string back as value.
 */
package app.otp

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun OtpView(
    modifier: Modifier = Modifier,
    value: String = "",
    textColor: Color = Color.LightGray,
    backgroundColor: Color = Color.Gray,
    fontSize: TextUnit = 16.sp,
    borderColor: Color = Color.LightGray,
    size: Dp = fontSize.value.dp * 2,
    length: Int = 6,
    variant: Int = BOX,
    enabled: Boolean = true,
    masked: Boolean = false,
    maskChar: String = "",
    keyboardOptions: KeyboardOptions = KeyboardOptions(
        keyboardType = KeyboardType.Number,
        imeAction = ImeAction.Done
    ),
    keyboardActions: KeyboardActions = KeyboardActions(onDone = {}),
    onOtpTextChange: (String) -> Unit
) {

    BasicTextField(
        value = value,
        onValueChange = {
            if (it.length <= length) {
                // Edits longer than length are dropped whole, not truncated. Pasting 7 digits into
                // a 6-cell field leaves value unchanged.
                onOtpTextChange(it)
            }
        },
        modifier = modifier,
        enabled = enabled,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        // Only the character cells are drawn; the inner text field itself is not shown.
        decorationBox = {
            Row(horizontalArrangement = Arrangement.SpaceAround) {
                // The cell count follows length, not the typed text. With length 6 and value "12",
                // cells 0–1 show digits and cells 2–5 stay blank.
                repeat(length) { index ->
                    Spacer(modifier = Modifier.width(2.dp))
                    CharView(
                        index = index,
                        text = value,
                        textColor = textColor,
                        borderColor = borderColor,
                        fontSize = fontSize,
                        size = size,
                        variant = variant,
                        backgroundColor = backgroundColor,
                        masked = masked,
                        maskChar = maskChar
                    )
                    // This trailing spacer pairs with the leading one, giving 4 dp between
                    // neighbouring cells and 2 dp at each end.
                    Spacer(modifier = Modifier.width(2.dp))
                }
            }
        },
    )

}

@Composable
private fun CharView(
    index: Int,
    text: String,
    textColor: Color,
    borderColor: Color,
    fontSize: TextUnit,
    size: Dp,
    variant: Int = BOX,
    backgroundColor: Color = Color.Gray,
    masked: Boolean = false,
    maskChar: String = ""
) {
    // BOX makes a square cell with a 1 dp outline. Padding comes before background, so the fill
    // stops 4 dp above the cell's bottom edge. Every other variant only fixes the width.
    val modifier = if (variant == BOX) {
        Modifier
            .size(size)
            .border(1.dp, borderColor, MaterialTheme.shapes.extraSmall)
            .padding(bottom = 4.dp)
            .background(backgroundColor)
    } else {
        Modifier
            .width(size)
            .background(backgroundColor)
    }
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Cells past the typed text stay blank even when masked. Otherwise a masked cell shows
        // maskChar in place of the typed character.
        val char = when {
            index >= text.length -> ""
            masked -> maskChar
            else -> text[index].toString()
        }

        // The variant modifier sizes the Text itself. The appended wrapContentWidth lets the glyph
        // keep its natural width, centred within that fixed width.
        Text(
            text = char,
            modifier = modifier.wrapContentWidth(),
            color = textColor,
            fontSize = fontSize,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge,
        )

        // Underlined variant draws a line below the character
        if (variant == STANDARD) {
            // Only STANDARD draws this underline. Any variant value other than STANDARD or BOX
            // gets the width-only modifier and no line.
            Spacer(modifier = Modifier.height(2.dp))
            Box(
                modifier = Modifier
                    .background(borderColor)
                    .height(1.dp)
                    .width(size)
            )
        }
    }
}

/**
 * These values are private, so callers outside this file must pass the raw Int to choose a
 * variant.
 */
private const val STANDARD = 1
private const val BOX = 2
