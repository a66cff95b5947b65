// Stand-in for Airship's DisplayContent (com.urbanairship.android:urbanairship-automation), which no
// registry here serves: what an in-app message shows.
package com.urbanairship.iam;

public interface DisplayContent {
}
