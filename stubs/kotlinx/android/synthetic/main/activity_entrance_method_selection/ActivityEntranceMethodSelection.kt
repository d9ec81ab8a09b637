// Stand-in for the view accessors that the Gradle-only kotlin-android-extensions plugin generates
// for layout activity_entrance_method_selection: one property per view id the screen uses.
package kotlinx.android.synthetic.main.activity_entrance_method_selection

import android.app.Activity
import androidx.cardview.widget.CardView
import com.elvalio.material.R

val Activity.cvLogin: CardView get() = findViewById<CardView>(R.id.cvLogin)!!

val Activity.cvSignUp: CardView get() = findViewById<CardView>(R.id.cvSignUp)!!
