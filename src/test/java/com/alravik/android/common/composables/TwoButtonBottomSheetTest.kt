/*
 * Checks under Robolectric that the two-button bottom sheet shows its primary text and both
 * buttons, and that a tapped button's action runs as the sheet closes. The first test keeps the
 * sheet's visibility in a mutable state outside the composition, so the sheet can be reopened and
 * tapped through its other button. The second fills the button slots with composables instead of
 * ButtonData and checks that those show.
 */
package com.alravik.android.common.composables

import androidx.compose.material.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TwoButtonBottomSheetTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun bothButtonsShowAndEachActionRunsOnceTheSheetHasClosed() {
        // Only updateVisibility sets this to false, and only the test sets it back to true, so
        // each tap closes the sheet and reopening it is the test's job.
        val visible = mutableStateOf(true)
        // Records each action in order, so the assertions show that one action ran per tap and
        // none ran twice.
        val actions = mutableListOf<String>()
        compose.setContent {
            TwoButtonBottomSheet(
                BottomSheetData(
                    visible = visible.value,
                    updateVisibility = { visible.value = false },
                    primaryTextString = "Turn on alerts?",
                    positiveButtonData = ButtonData(text = "Allow", onClick = { actions.add("allow") }),
                    negativeButtonData = ButtonData(text = "Not now", onClick = { actions.add("not now") })
                )
            )
        }
        compose.onNodeWithText("Turn on alerts?").assertIsDisplayed()
        compose.onNodeWithText("Not now").assertIsDisplayed()
        compose.onNodeWithText("Allow").assertIsDisplayed().performClick()
        // Lets the hide and the action settle before the list is read; the action is only checked
        // after this.
        compose.waitForIdle()
        assertEquals(listOf("allow"), actions)
        // The sheet's content has left the tree because updateVisibility turned the state to
        // false.
        compose.onNodeWithText("Allow").assertDoesNotExist()

        // Setting the shared state again recomposes the sheet, and the second action appends,
        // giving ["allow", "not now"].
        visible.value = true
        compose.onNodeWithText("Not now").assertIsDisplayed().performClick()
        compose.waitForIdle()
        assertEquals(listOf("allow", "not now"), actions)
    }

    @Test
    fun composableButtonSlotsShowInPlaceOfButtonData() {
        compose.setContent {
            TwoButtonBottomSheet(
                BottomSheetData(
                    visible = true,
                    updateVisibility = {},
                    positiveButton = { Text("Allow all") },
                    negativeButton = { Text("Later") }
                )
            )
        }
        compose.onNodeWithText("Allow all").assertIsDisplayed()
        compose.onNodeWithText("Later").assertIsDisplayed()
    }
}
