/*
 * Supplies a list of image paths to an AdapterView, each cell being one ImageView of fixed height
 * filled through ImageLoader. Cells are recycled through a tag-held ImageHolder, so inflation and
 * sizing happen once per cell while image loading happens on every bind.
 */
package me.zalverel.module.user.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.duokong.events.R;

import java.util.List;

import me.zalverel.util.ImageLoader;

public class ImageGridAdapter extends BaseAdapter {
	private Context context;
    private LayoutInflater inflater;
    private List<String> items;
    /**
     * Height in pixels applied to each cell's image view when that cell is first inflated.
     */
    private int imageHeight;
    
    public ImageGridAdapter(Context context, int imageHeight) {
        this.context = context;
        this.inflater    = LayoutInflater.from(context);
        this.imageHeight = imageHeight;
    }
    
    /**
     * Replaces the list reference and tells the attached view to redraw; passing null empties the
     * view, since getCount then returns 0.
     */
    public void setItems(List<String> items) {
        this.items = items;
        super.notifyDataSetChanged();
    }
    
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public String getItemAt(int position) {
        return items.get(position);
    }
	
	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageHolder holder = null;
        // A cell is inflated only when no recycled view is offered; recycled cells reuse the
        // holder stored as their tag, so the height below is set once per cell.
        if (convertView == null) {
        	holder = new ImageHolder();
			convertView = inflater.inflate(R.layout.image_item, parent, false);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imgView);
            holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, imageHeight));
            convertView.setTag(holder);
        } else {
        	holder = (ImageHolder) convertView.getTag();
        }
		
        // Loads on every bind, recycled cells included, so the view shows the current position's
        // image.
        ImageLoader.getInstance().loadImage(context, getItemAt(position), holder.imageView);
		return convertView;
	}
	
	private class ImageHolder {
        private ImageView imageView;
    }
}
