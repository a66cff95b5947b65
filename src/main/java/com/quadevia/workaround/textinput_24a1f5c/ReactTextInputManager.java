package com.quadevia.workaround.textinput_24a1f5c;

/**
 * The text input view manager the workaround package registers in place of React Native's own,
 * under the same name; it manages React Native's text input views as the stock manager does.
 */
public class ReactTextInputManager extends com.facebook.react.views.textinput.ReactTextInputManager {
}
