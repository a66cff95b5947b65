package com.alravik.android.configuration.entities

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * The sign-in prompt settings (the "signInPromptConfig" object).
 * No caller reads a field of it yet, so it holds none.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class SignInPromptConfig
