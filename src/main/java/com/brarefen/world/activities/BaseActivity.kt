/*
 * Makes each screen that extends this class react to remote update config. On creation it observes
 * an update event tied to this activity's lifecycle, and a FORCE update opens the update screen.
 */
package com.brarefen.world.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.brarefen.world.utils.Event
import com.brarefen.world.utils.firestore.FirestoreConfig
import com.brarefen.world.utils.firestore.UpdateType

open class BaseActivity : AppCompatActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initFireStore()
    }

    private fun initFireStore(){
        FirestoreConfig.appUpdateConfigEvent.observe(this) { event ->
            event.contentIfNotHandled
                ?.let {
                    if (it == UpdateType.FORCE) {
                        startActivity(
                            Intent(this, AppUpdateActivity::class.java)
                        )
                        // Closes this activity and those below it in the same task, leaving only
                        // the update screen; other update types do nothing here.
                        finishAffinity()
                    }
                }

        }
    }
}
