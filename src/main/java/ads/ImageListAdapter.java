/*
 * Shows BannerItem images in RecyclerView cells; Picasso loads each as a square bitmap sized from
 * the screen width captured in the constructor. Clicks go to the single OnItemClickListener with
 * the position the holder has at click time. The item list is kept by reference, so changes to it
 * appear after notifyDataSetChanged.
 */
package ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageViewHolder>
{
    private OnItemClickListener clickListener;
    private Context context;
    private LayoutInflater inflater;
    private List<BannerItem> items;
    private int screenWidth;

    public void setClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public interface OnItemClickListener
    {
        void onItemClick(View view, int position);
    }

    public ImageListAdapter(Context ctx, List<BannerItem> list)
    {
        context = ctx;
        inflater = LayoutInflater.from(ctx);
        items = list;
        

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        final View         v = inflater.inflate(R.layout.ads_banner, parent, false);
        final ImageViewHolder holder = new ImageViewHolder(v);
        // The inflated layout must contain a view with id img; binding loads the image into it.
        holder.image = v.findViewById(R.id.img);
        return holder;
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, final int index)
    {
        
        // A new listener is set on every bind, and it reads the layout position at click time
        // rather than the bound index, so a moved cell reports where it is now.
        holder.itemView.setOnClickListener( new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (clickListener != null)
                {
                    final int position=holder.getLayoutPosition();
                    clickListener.onItemClick(holder.itemView, position);
                }
            }
        });

        // Loading is posted to the main looper, so it starts after binding returns; the index
        // stays the one captured at bind time.
        new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    final BannerItem e=items.get(index);
                    // The side length scales the width against 1280 and is capped at 128: a
                    // 720-pixel screen gives 72, and a 1920-pixel screen gives 192, cut to 128.
                    int    size= (screenWidth * 128) / 1280;

                    if (size > 128) { size = 128; }

                    final RequestCreator creator=Picasso.get().load(e.getImageUrl())
                        .config(Bitmap.Config.RGB_565)
                        .resize(size, size);

                    // Below 1280 pixels wide, images are neither read from nor stored in Picasso's
                    // memory cache.
                    if (screenWidth < 1280)
                    {creator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(holder.image);}
                    else
                    {creator.into(holder.image);}
                }
            });
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView image;

        public ImageViewHolder(View itemView)
        {super(itemView);}
    }
}
