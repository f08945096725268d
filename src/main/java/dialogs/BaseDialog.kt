package dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog

/** The SDK's alert dialog builder; subclasses adjust the dialog they create. */
open class BaseDialog(context: Context) : AlertDialog.Builder(context)
