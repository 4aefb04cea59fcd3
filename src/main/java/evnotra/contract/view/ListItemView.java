package evnotra.contract.view;

import android.view.View;
import android.view.ViewGroup;

public interface ListItemView {
    View getItemView(View itemView, ViewGroup parent, DisplayStyle displayStyle, Boolean addOnClick);
}
