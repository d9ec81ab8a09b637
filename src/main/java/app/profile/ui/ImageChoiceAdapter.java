/*
 * Shows a list of drawable resource IDs, each as the image of the ivBg view in a
 * single_image_background row.
 */
package app.profile.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.elvalio.material.R;

import org.jetbrains.annotations.NotNull;

public class ImageChoiceAdapter extends ArrayAdapter<Integer> {
    public Context context;


    public ImageChoiceAdapter(Context context, int resource, Integer[] objects) {
        super(context, resource, objects);
        this.context = context;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NotNull ViewGroup parent) {


        // A row is inflated only when no recycled view is offered, and a reused row just gets its
        // image replaced. The layout id given to the constructor is therefore never used for rows
        // here.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.single_image_background, parent, false);
        }

        ((ImageView) convertView.findViewById(R.id.ivBg)).setImageResource(this.getItem(position));


        return convertView;
    }
}
