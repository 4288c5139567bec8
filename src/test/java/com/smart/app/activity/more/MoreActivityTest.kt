/*
 * Drives the account settings screen with a user stored under the "user" key and also set as
 * current. The nickname is changed through a dialog, an avatar file is returned to the content
 * picker, and the password entry is tapped. Each change is checked by reading the stored user
 * back, so the test waits on the saved copy and not on the screen alone.
 */
package com.smart.app.activity.more

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.smart.app.testing.Ui
import com.smart.common.login.vantop.User
import com.smart.common.user.UserHelper
import com.smart.common.utils.SharedPreferencesUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The account settings: nickname and avatar go to the server and into the stored user; password opens its screen. */
@RunWith(RobolectricTestRunner::class)
class MoreActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Depth-first search for the first EditText under v, in child order; null when the tree has
     * none.
     */
    private fun editText(v: View): EditText? = v as? EditText
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { editText(g.getChildAt(it)) } }

    private fun stored() = SharedPreferencesUtil.getBean(app, "user", User::class.java)

    @Test
    fun changesNicknameAndAvatarAndOpensChangePassword() {
        Ui.account("more@example.com", "abc12345")
        val user = Ui.logIn("more@example.com", "abc12345")
        // Stored before the screen is built, so the screen finds this user when it starts.
        SharedPreferencesUtil.putBean(app, "user", user)
        UserHelper.getInstance().setCurrentUser(user)
        val more = Ui.on(Robolectric.buildActivity(MoreActivity::class.java).setup().get())
        Ui.tap("Nickname")
        editText(ShadowDialog.getLatestDialog().window!!.decorView)!!.setText("Ann")
        Ui.tap("Save")
        Ui.until { stored().user_nickname == "Ann" }
        assertTrue(Ui.shows("Ann"))

        val picture = File.createTempFile("avatar", ".png")
        // Copies a bundled image into a real file, so the picked Uri points at readable image
        // data.
        app.resources.openRawResource(com.smart.app.R.mipmap.my_headportrait).use { i -> picture.outputStream().use { i.copyTo(it) } }
        Ui.tap("Change avatar")
        val pick = shadowOf(more).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        shadowOf(more).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // The stored avatar becoming a URL on the test server shows the picture was uploaded, not
        // just shown.
        Ui.until { stored().user_head?.startsWith(Ui.api().baseUrl()) == true }

        Ui.tap("Reset password")
        assertEquals("com.smart.app.activity.user.ChangePasswordActivity", Ui.nextStarted(more))
    }
}
