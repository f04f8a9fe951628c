/*
 * Turns a list of menu keys into grid cells, each with an icon, a label and an optional badge.
 * Four flags choose between icon and label variants and a badge. Binding runs in two passes: the
 * first sets the icon and label for the key, and the second, skipped in simple mode, sets the tint
 * and enabled state from stored preferences and the flags. The second pass resets colours on
 * recycled holders only for some keys, so the flags must be set before notifying the adapter.
 */
package app.files.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.util.ToastUtils;
import app.download.PrefsKt;
import org.dalvolor.b2.R;

/**
 * Renders menu entries from string keys. An unknown key sets no icon or label, so the holder keeps
 * those from a previous binding.
 */
public final class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
    /**
     * When true, binding stops after the icon, label and badge. Tint and enabled state are left
     * untouched, so a recycled holder keeps whatever a previous binding set.
     */
    public boolean simpleMode;
    /**
     * Keys in display order, kept as the list passed in. A caller that reorders or edits it must
     * notify the adapter.
     */
    public final List<String> menuItems;
    /**
     * Switches the "speeddial" entry to the remove-from-home icon and label instead of the add
     * ones.
     */
    public boolean homeShortcutAdded;
    /**
     * Chooses the icon and label of the "qrCode" entry. Outside simple mode it also decides
     * whether the fifteen keys listed in the second switch are enabled.
     */
    public boolean qrCodeScanning;
    /**
     * Only the "resource" entry shows the badge. Every bind hides it first, so clearing this flag
     * and rebinding removes it.
     */
    public boolean hasResourceBadge;
    /**
     * Set by the menu-order screen while the grid is being rearranged.
     */
    public boolean sortMode;

    /**
     * Looks up the three child views once per inflated row, so binding needs no view searches.
     */
    public static final class MenuViewHolder extends RecyclerView.ViewHolder {
        public ImageView badgeView;
        public ImageView iconView;
        public TextView nameView;

        public MenuViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.menu_recycler_item_badge);
            this.badgeView = (ImageView) findViewById;
            View findViewById2 = view.findViewById(R.id.menu_recycler_item_icon);
            this.iconView = (ImageView) findViewById2;
            View findViewById3 = view.findViewById(R.id.menu_recycler_item_name);
            this.nameView = (TextView) findViewById3;
        }
    }

    public MenuAdapter(List<String> list) {
        this.menuItems = list;
    }

    @Override
    public void onBindViewHolder(MenuViewHolder menuViewHolder, int i) {
        // Hidden first on every bind, because holders are recycled between keys and only
        // "resource" may turn it back on.
        menuViewHolder.badgeView.setVisibility(View.GONE);
        // A string switch throws NullPointerException on a null entry. A key that matches no case
        // falls to default.
        switch (this.menuItems.get(i)) {
            case "read":
                menuViewHolder.iconView.setImageResource(R.drawable.ic_nav_reader_mode);
                // TextBinder resolves the string through the item view's context, so the label
                // uses that context's resources.
                TextBinder.setStringResource(menuViewHolder.itemView, R.string.context_menu_read, menuViewHolder.nameView);
                break;

            case "share":
                menuViewHolder.iconView.setImageResource(R.drawable.ic_nav_share);
                TextBinder.setStringResource(menuViewHolder.itemView, R.string.context_menu_share, menuViewHolder.nameView);
                break;

            case "save":
                menuViewHolder.iconView.setImageResource(R.drawable.ic_nav_save);
                TextBinder.setStringResource(menuViewHolder.itemView, R.string.context_menu_save, menuViewHolder.nameView);
                break;

            case "find":
                menuViewHolder.iconView.setImageResource(R.drawable.ic_nav_find);
                TextBinder.setStringResource(menuViewHolder.itemView, R.string.context_menu_find, menuViewHolder.nameView);
                break;

            case "markAD":
                menuViewHolder.iconView.setImageResource(R.drawable.ic_content_cut_black_24dp);
                TextBinder.setStringResource(menuViewHolder.itemView, R.string.context_menu_mark, menuViewHolder.nameView);
                break;

            case "print":
                menuViewHolder.iconView.setImageResource(R.drawable.ic_nav_print);
                TextBinder.setStringResource(menuViewHolder.itemView, R.string.context_menu_print, menuViewHolder.nameView);
                break;

            case "offline":
                menuViewHolder.iconView.setImageResource(R.drawable.ic_nav_view_list);
                TextBinder.setStringResource(menuViewHolder.itemView, R.string.context_menu_offline, menuViewHolder.nameView);
                break;

            case "resource":
                menuViewHolder.iconView.setImageResource(R.drawable.ic_nav_video_library);
                TextBinder.setStringResource(menuViewHolder.itemView, R.string.context_menu_resource, menuViewHolder.nameView);
                // The badge is the only view, other than icon and label, that a first-pass case
                // changes.
                if (this.hasResourceBadge) {
                    menuViewHolder.badgeView.setVisibility(View.VISIBLE);
                }
                break;

            case "setting":
                menuViewHolder.iconView.setImageResource(R.drawable.ic_nav_settings);
                TextBinder.setStringResource(menuViewHolder.itemView, R.string.context_menu_setting, menuViewHolder.nameView);
                break;

            case "cleaner":
                menuViewHolder.iconView.setImageResource(R.drawable.ic_baseline_cleaning_services_24);
                TextBinder.setStringResource(menuViewHolder.itemView, R.string.context_menu_cleaner, menuViewHolder.nameView);
                break;

            case "desktop":
                menuViewHolder.iconView.setImageResource(R.drawable.ic_nav_desktop);
                TextBinder.setStringResource(menuViewHolder.itemView, R.string.context_menu_desktop, menuViewHolder.nameView);
                break;

            case "webSetup":
                menuViewHolder.iconView.setImageResource(R.drawable.ic_phonelink_setup_black_24dp);
                TextBinder.setStringResource(menuViewHolder.itemView, R.string.context_menu_web_setup, menuViewHolder.nameView);
                break;

            case "qrCode":
                // With the flag set, the entry uses the qrcode icon and label; otherwise it uses
                // the scanner ones.
                if (this.qrCodeScanning) {
                    menuViewHolder.iconView.setImageResource(R.drawable.ic_nav_qr_code);
                    TextBinder.setStringResource(menuViewHolder.itemView, R.string.context_menu_qrcode, menuViewHolder.nameView);
                    break;
                }
                menuViewHolder.iconView.setImageResource(R.drawable.ic_qr_code_scanner);
                TextBinder.setStringResource(menuViewHolder.itemView, R.string.context_menu_qrscan, menuViewHolder.nameView);
                break;

            case "screenshot":
                menuViewHolder.iconView.setImageResource(R.drawable.ic_nav_crop);
                TextBinder.setStringResource(menuViewHolder.itemView, R.string.context_menu_screenshot, menuViewHolder.nameView);
                break;

            case "picMode":
                menuViewHolder.iconView.setImageResource(R.drawable.ic_nav_photo_library);
                TextBinder.setStringResource(menuViewHolder.itemView, R.string.context_menu_pic_mode, menuViewHolder.nameView);
                break;

            case "ua":
                menuViewHolder.iconView.setImageResource(R.drawable.ic_nav_transform);
                TextBinder.setStringResource(menuViewHolder.itemView, R.string.context_menu_ua, menuViewHolder.nameView);
                break;

            case "js":
                menuViewHolder.iconView.setImageResource(R.drawable.ic_nav_javascript);
                TextBinder.setStringResource(menuViewHolder.itemView, R.string.context_menu_js, menuViewHolder.nameView);
                break;

            case "img":
                menuViewHolder.iconView.setImageResource(R.drawable.ic_nav_no_image);
                TextBinder.setStringResource(menuViewHolder.itemView, R.string.context_menu_img, menuViewHolder.nameView);
                break;

            case "log":
                menuViewHolder.iconView.setImageResource(R.drawable.ic_nav_pest_control);
                TextBinder.setStringResource(menuViewHolder.itemView, R.string.context_menu_log, menuViewHolder.nameView);
                break;

            case "tts":
                menuViewHolder.iconView.setImageResource(R.drawable.ic_menu_hearing);
                TextBinder.setStringResource(menuViewHolder.itemView, R.string.context_menu_tts, menuViewHolder.nameView);
                break;

            case "night":
                menuViewHolder.iconView.setImageResource(R.drawable.ic_nav_night);
                TextBinder.setStringResource(menuViewHolder.itemView, R.string.context_menu_night, menuViewHolder.nameView);
                break;

            case "download":
                menuViewHolder.iconView.setImageResource(R.drawable.ic_nav_downloads);
                TextBinder.setStringResource(menuViewHolder.itemView, R.string.context_menu_download, menuViewHolder.nameView);
                break;

            case "translate":
                menuViewHolder.iconView.setImageResource(R.drawable.ic_nav_translate);
                TextBinder.setStringResource(menuViewHolder.itemView, R.string.context_menu_translate, menuViewHolder.nameView);
                break;

            case "speeddial":
                // A break inside the if ends the case, so the add-to-home icon and label below are
                // set only when the flag is false.
                if (this.homeShortcutAdded) {
                    menuViewHolder.iconView.setImageResource(R.drawable.ic_playlist_minus);
                    TextBinder.setStringResource(menuViewHolder.itemView, R.string.context_menu_remove_home, menuViewHolder.nameView);
                    break;
                }
                menuViewHolder.iconView.setImageResource(R.drawable.ic_nav_speed_dial_add);
                TextBinder.setStringResource(menuViewHolder.itemView, R.string.context_menu_add_home, menuViewHolder.nameView);
                break;

            case "shortcut":
                menuViewHolder.iconView.setImageResource(R.drawable.ic_nav_add_shoutcut);
                TextBinder.setStringResource(menuViewHolder.itemView, R.string.context_menu_shortcut, menuViewHolder.nameView);
                break;

            case "source":
                menuViewHolder.iconView.setImageResource(R.drawable.ic_menu_source);
                TextBinder.setStringResource(menuViewHolder.itemView, R.string.context_menu_source, menuViewHolder.nameView);
                break;

            case "history":
                menuViewHolder.iconView.setImageResource(R.drawable.ic_nav_history);
                TextBinder.setStringResource(menuViewHolder.itemView, R.string.context_menu_history, menuViewHolder.nameView);
                break;

            case "tabHistory":
                menuViewHolder.iconView.setImageResource(R.drawable.ic_nav_history_tab);
                TextBinder.setStringResource(menuViewHolder.itemView, R.string.context_menu_tab_history, menuViewHolder.nameView);
                break;

            case "bookmark":
                menuViewHolder.iconView.setImageResource(R.drawable.ic_nav_bookmark);
                TextBinder.setStringResource(menuViewHolder.itemView, R.string.context_menu_bookmark, menuViewHolder.nameView);
                break;

            default:
                break;
        }
        // Runs after the first pass so the "img" text override below replaces the label set above.
        if (!this.simpleMode) {
            switch (this.menuItems.get(i)) {
                case "night": {
                    // The preference is read at bind time, so toggling night mode changes this
                    // cell only after it is rebound.
                    PrefsKt prefsKt = PrefsKt.instance;
                    // Only the active state is tinted. When night mode is off, the theme text
                    // colour is restored.
                    if (PrefsKt.getNightMode()) {
                        menuViewHolder.nameView.setTextColor(ToastUtils.getColor(menuViewHolder.itemView.getContext(), R.color.colorAccent));
                        menuViewHolder.iconView.setColorFilter(ToastUtils.getColor(menuViewHolder.itemView.getContext(), R.color.colorAccent));
                        return;
                    }
                    // Setting the theme colour explicitly matters because a recycled holder may
                    // still carry the accent tint from another key.
                    menuViewHolder.nameView.setTextColor(ToastUtils.resolveAttrColor(menuViewHolder.itemView.getContext(), R.attr.textColor));
                    menuViewHolder.iconView.setColorFilter(ToastUtils.resolveAttrColor(menuViewHolder.itemView.getContext(), R.attr.textColor));
                    return;
                }

                case "img": {
                    PrefsKt prefsKt = PrefsKt.instance;
                    // Image choice 2 replaces the label with a fixed text. Any non-zero choice
                    // tints the entry, and 0 restores theme colours. For example, choice 1 keeps
                    // the normal label but shows it in the accent colour.
                    if (PrefsKt.getImageChoice() == 2) {
                        menuViewHolder.nameView.setText("智能无图");
                    }
                    if (PrefsKt.getImageChoice() != 0) {
                        menuViewHolder.nameView.setTextColor(ToastUtils.getColor(menuViewHolder.itemView.getContext(), R.color.colorAccent));
                        menuViewHolder.iconView.setColorFilter(ToastUtils.getColor(menuViewHolder.itemView.getContext(), R.color.colorAccent));
                        return;
                    }
                    menuViewHolder.nameView.setTextColor(ToastUtils.resolveAttrColor(menuViewHolder.itemView.getContext(), R.attr.textColor));
                    menuViewHolder.iconView.setColorFilter(ToastUtils.resolveAttrColor(menuViewHolder.itemView.getContext(), R.attr.textColor));
                    return;
                }

                case "desktop": {
                    PrefsKt prefsKt = PrefsKt.instance;
                    // A true desktop preference tints the entry the same way night mode does.
                    // False restores the theme colours.
                    if (PrefsKt.getDesktop()) {
                        menuViewHolder.nameView.setTextColor(ToastUtils.getColor(menuViewHolder.itemView.getContext(), R.color.colorAccent));
                        menuViewHolder.iconView.setColorFilter(ToastUtils.getColor(menuViewHolder.itemView.getContext(), R.color.colorAccent));
                        return;
                    }
                    menuViewHolder.nameView.setTextColor(ToastUtils.resolveAttrColor(menuViewHolder.itemView.getContext(), R.attr.textColor));
                    menuViewHolder.iconView.setColorFilter(ToastUtils.resolveAttrColor(menuViewHolder.itemView.getContext(), R.attr.textColor));
                    return;
                }

                // Only these keys continue past the switch. Every other key returns with its
                // enabled state and theme colours restored.
                case "read":
                case "save":
                case "find":
                case "markAD":
                case "print":
                case "tts":
                case "share":
                case "source":
                case "webSetup":
                case "picMode":
                case "resource":
                case "shortcut":
                case "speeddial":
                case "tabHistory":
                case "screenshot":
                    break;
                default:
                    // Enabled is reset because this holder may last have shown one of the keys
                    // below while they were disabled.
                    menuViewHolder.itemView.setEnabled(true);
                    menuViewHolder.nameView.setTextColor(ToastUtils.resolveAttrColor(menuViewHolder.itemView.getContext(), R.attr.textColor));
                    menuViewHolder.iconView.setColorFilter(ToastUtils.resolveAttrColor(menuViewHolder.itemView.getContext(), R.attr.textColor));
                    return;
            }
            // These entries are greyed out and disabled unless qrCodeScanning is set
            menuViewHolder.itemView.setEnabled(this.qrCodeScanning);
            if (!this.qrCodeScanning) {
                // The same int goes to the text and to the icon filter.
                // ImageView.setColorFilter(int) applies it in SRC_ATOP mode, so the icon takes
                // that single colour.
                menuViewHolder.nameView.setTextColor(-7829368);
                menuViewHolder.iconView.setColorFilter(-7829368);
            }
        }
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every key uses the same row layout; the view type argument is not used.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recycler_menu, viewGroup, false);
        return new MenuViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        // One cell per entry, duplicates included.
        return this.menuItems.size();
    }
}
