/*
 * Caches one list row's label text view and icon image view.
 */
package unnamed;

import android.widget.ImageView;

import com.valraren.gamesdk.widgets.ScoinTextView;

final class ViewHolder {
    ScoinTextView label;
    ImageView icon;
}
