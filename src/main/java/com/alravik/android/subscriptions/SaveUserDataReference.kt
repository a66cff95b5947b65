/*
 * Function reference of arity three that forwards to SubscriptionManager.saveUserData on the
 * receiver it was created with. invoke casts that receiver, so it must be a SubscriptionManager,
 * or the call throws.
 */
package com.alravik.android.subscriptions

import com.alravik.android.content.gup.entities.GupUser
import kotlin.jvm.internal.FunctionReferenceImpl

internal class SaveUserDataReference(receiver: Any?):
    FunctionReferenceImpl(
        3,
        receiver,
        SubscriptionManager::class.java,
        "saveUserData",
        "saveUserData(Lcom/alravik/android/content/gup/entities/GupUser;Ljava/lang/String;Ljava/lang/String;)V",
        0
    ),
    Function3<GupUser, String, String?, Any?> {
    override fun invoke(user: GupUser, jsonUser: String, featureName: String?) {
        (receiver as SubscriptionManager).saveUserData(user, jsonUser, featureName)
    }
}
