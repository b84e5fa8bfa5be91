/*
 * Shows the drawables listed in the background_circle array resource as a three-column grid in a
 * dialog with no title, and saves the tapped cell's position under TEXTURE_BACKGROUND before
 * closing. The id array is read once when the dialog is constructed and drives both the item count
 * and each cell's image, so the saved position is an index into that array.
 */
package ga.westpoint.gridwatchface;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class TextureDialog extends Dialog {

    private RecyclerView textureList;
    /**
     * Field initializers run after the Dialog constructor, so getContext() already returns the
     * dialog's context here.
     */
    private final int[] textureIds = loadTextureIds(R.array.background_circle);

    public TextureDialog(Context context) {
        super(context);
    }

    private int[] loadTextureIds(int arrayId) {
        TypedArray typedArray =
                getContext().getResources().obtainTypedArray(arrayId);
        int[] textures = new int[typedArray.length()];

        // Store the drawable integer resource codes.
        TypedValue typedValue = new TypedValue();
        // Only each entry's resourceId is kept, not a loaded drawable; recycle() after the loop
        // returns the TypedArray to the system.
        for (int i = 0; i < typedArray.length(); i++) {

            typedArray.getValue(i, typedValue);
            textures[i] = typedValue.resourceId;
        }
        typedArray.recycle();
        return textures;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recycler_texture_view);

        textureList = findViewById(R.id.rv);
        textureList.setLayoutManager(new GridLayoutManager(getContext(), 3));

        TextureAdapter adapter = new TextureAdapter();
        textureList.setAdapter(adapter);
    }

    public class TextureAdapter extends RecyclerView.Adapter<TextureAdapter.TextureViewHolder> {

        @Override
        public int getItemCount() {
            return textureIds.length;
        }

        @Override
        public void onBindViewHolder(TextureViewHolder holder, int position) {
            holder.imageView.setImageResource(textureIds[position]);
        }

        @Override
        public TextureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.texture_adapter, parent, false);
            return new TextureViewHolder(view);
        }

        public class TextureViewHolder extends RecyclerView.ViewHolder {

            private ImageView imageView;

            public TextureViewHolder(View itemView) {
                super(itemView);

                imageView = itemView.findViewById(R.id.img);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is the index into textureIds, so the third cell stores 2;
                        // SettingsFragment later sends this value to the watch as
                        // TEXTURE_BACKGROUND.
                        Prefs.putInt(getContext(), "TEXTURE_BACKGROUND", getAdapterPosition());
                        dismiss();
                    }
                });
            }
        }
    }
}
