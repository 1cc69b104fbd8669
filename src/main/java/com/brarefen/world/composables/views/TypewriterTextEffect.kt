package com.brarefen.world.composables.views

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import kotlinx.coroutines.delay
import kotlin.random.Random

@Composable
fun TypewriterTextEffect(
    text: String,
    minDelayInMillis: Long = 30,  // Default minimum typing speed (lower is faster)
    maxDelayInMillis: Long = 50,  // Default maximum typing speed
    minCharacterChunk: Int = 1,   // Default minimum characters to type at once
    maxCharacterChunk: Int = 2,   // Default maximum characters to type at once
    onEffectCompleted: () -> Unit = {},
    displayTextComposable: @Composable (String) -> Unit
) {
    // Validate the delay values
    require(minDelayInMillis <= maxDelayInMillis) {
        "TypewriterTextEffect: Invalid delay range. minDelayInMillis ($minDelayInMillis) " +
                "must be less than or equal to maxDelayInMillis ($maxDelayInMillis)."
    }
    // Validate the character chunk values
    require(minCharacterChunk <= maxCharacterChunk) {
        "TypewriterTextEffect: Invalid character chunk range. minCharacterChunk ($minCharacterChunk) " +
                "must be less than or equal to maxCharacterChunk ($maxCharacterChunk)."
    }

    var displayedText by remember { mutableStateOf("") }

    displayTextComposable(displayedText)

    // Keyed on text, a new text cancels the running loop before it completes and restarts typing
    // from the first chunk.
    LaunchedEffect(text) {
        var currentText = ""
        var index = 0
        // Empty text skips the loop, so onEffectCompleted runs at once.
        while (index < text.length) {
            val chunkSize =
                Random.nextInt(minCharacterChunk, maxCharacterChunk + 1)  // Add 1 to make maxCharacterChunk inclusive
            // This clamps the last chunk, e.g. with length 5, index 4 and chunk 2 the result is 5.
            val nextIndex = minOf(index + chunkSize, text.length)
            currentText = text.substring(0, nextIndex)
            displayedText =
                currentText
            index = nextIndex

            val delay = Random.nextLong(
                minDelayInMillis,
                maxDelayInMillis + 1
            )  // Delay for typing effect
            // The pause also follows the final chunk, so completion comes one more delay after the
            // full text shows.
            delay(delay)
        }
        onEffectCompleted()  // Called only once after all text is displayed
    }
}
