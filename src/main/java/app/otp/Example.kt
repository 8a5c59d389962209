/*
 * Opens a desktop window that shows an OtpView above a line of text echoing its current code.
 */
package app.otp

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application

fun main() = application {
    Window(onCloseRequest = ::exitApplication, title = "OtpView") {
        MaterialTheme {
            Column {
                // The code lives in remembered state, so each edit reported by onOtpTextChange
                // recomposes both OtpView and the echo text.
                var code by remember { mutableStateOf("") }
                OtpView(value = code, onOtpTextChange = { code = it })
                Text("Code: $code")
            }
        }
    }
}
