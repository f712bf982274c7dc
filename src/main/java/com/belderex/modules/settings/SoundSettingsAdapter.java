/*
 * Lists the notification sounds from SettingsManager under a single header row and marks the
 * current one with a radio button. When a row is tapped, the mark moves from the previously marked
 * radio button to the tapped one, the sound's key and file name go to the registered listener, and
 * the change handler is notified. The adapter keeps the marked radio button in a field so it can
 * uncheck it without rebinding the list.
 */
package com.belderex.modules.settings;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belderex.Interfaces.SettingsChangedHandler;
import com.belderex.data.NotificationSound;
import com.belderex.utils.Utils;
import com.belderex.utils.manager.SettingsManager;

import eu.toralarm.toralarm_women.R;

import java.util.ArrayList;
import java.util.List;

public class SoundSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnClickListener onClickListener;

    private List<Object> mDataset;
    /**
     * Position of the row marked last; it is set when the current sound's row is bound and on each
     * tap.
     */
    private int selectedItem;
    /**
     * Lets a tap uncheck the previous mark directly; it is null until a marked row has been bound
     * or tapped.
     */
    private RadioButton selectedRadioButton;
    SettingsChangedHandler settingsChangedHandler;

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 0;


    public class ViewHolderItem extends RecyclerView.ViewHolder {

        public TextView label;
        public AppCompatImageView icon;
        public RadioButton radioButton;

        public ViewHolderItem( View v ) {

            super( v );

            label = v.findViewById(R.id.settings_item_radiobutton_name);
            icon = v.findViewById(R.id.settings_item_radiobutton_icon);
            radioButton = v.findViewById(R.id.settings_item_radiobutton_radiobutton);
        }
    }


    class ViewHolderHeader extends RecyclerView.ViewHolder {

        public TextView headerTitle;
        public View headerDivider;

        public ViewHolderHeader( View v ) {

            super( v );
            headerTitle = v.findViewById( R.id.header_item_title );
            headerDivider = v.findViewById( R.id.header_item_divider );
        }
    }

    public interface OnClickListener {
        void onClick( String key, String fileName );
    }

    public SoundSettingsAdapter( SettingsChangedHandler settingsChangedHandler ) {

        this.settingsChangedHandler = settingsChangedHandler;
        List<Object> data = new ArrayList<>();
        // The header is added first, so position 0 is always the header and sounds start at
        // position 1.
        data.add( Utils.getStringFromResourceName( "settings_item_select_sound" ) );

        // The sound list is read once in the constructor, so later changes to SettingsManager's
        // sounds do not show until a new adapter is made.
        for ( NotificationSound sound : SettingsManager.getInstance().getSounds() ) {
            data.add( sound );
        }

        mDataset = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {

        RecyclerView.ViewHolder holder;

        if ( viewType == TYPE_ITEM ) {

            View v = LayoutInflater.from( parent.getContext() ).inflate( R.layout.row_item_settings_radiobutton, parent, false );
            holder = new ViewHolderItem( v );

        } else if ( viewType == TYPE_HEADER ) {

            View v = LayoutInflater.from( parent.getContext() ).inflate( R.layout.header_item, parent, false );
            holder = new ViewHolderHeader( v );

        } else {
            throw new RuntimeException( "there is no type that matches the type " + viewType + " + make sure your using types correctly" );
        }

        return holder;
    }

    @Override
    public void onBindViewHolder( final RecyclerView.ViewHolder holder, final int position ) {

        if ( holder instanceof ViewHolderItem )   {

            final NotificationSound  item = getItem( position );
            final RadioButton rb = ((ViewHolderItem)holder).radioButton;

            // The row of the current sound records itself as selected when bound, so the next tap
            // can clear its radio button.
            if ( SettingsManager.getInstance().isNotificationSound( item.getKey() )) {
                rb.setChecked(true);
                selectedItem = position;
                selectedRadioButton = rb;
            } else {
                rb.setChecked(false);
            }

            // Sound effects are turned off on the row and the button, so the system click sound
            // does not play over a notification sound being chosen.
            holder.itemView.setSoundEffectsEnabled( false );
            rb.setSoundEffectsEnabled( false );

            // Rows get a click listener only if a listener was set before they were bound; rows
            // bound earlier stay untappable until they are bound again.
            if ( onClickListener != null ) {
                holder.itemView.setOnClickListener( new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The mark moves from the row bound or tapped as selected before, if any,
                        // to the tapped row.
                        if ( getSelectedRadioButton() != null ) {
                            getSelectedRadioButton().setChecked( false );
                        }
                        setSelectedItem( position );
                        rb.setChecked( true );
                        // Remembered here so the next tap on another row unchecks this button.
                        selectedRadioButton = rb;
                        onClickListener.onClick( item.getKey(), item.getFileName() );
                        settingsChangedHandler.settingsChanged();
                    }
                } );
            }

            // The radio button takes no clicks itself, so the row's listener is the only place
            // where the mark changes.
            rb.setClickable( false );

            ((ViewHolderItem)holder).label.setText( item.getName() );

        } else if ( holder instanceof ViewHolderHeader ) {

            String headerString = getHeader( position );
            ((ViewHolderHeader)holder).headerTitle.setText( headerString );

            // The only header sits at position 0, so its divider is hidden.
            if ( position == 0 ) {
                ((ViewHolderHeader)holder).headerDivider.setVisibility( View.INVISIBLE );
            } else {
                ((ViewHolderHeader)holder).headerDivider.setVisibility( View.VISIBLE );
            }

        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType( int position ) {
        return ( getHeader( position ) != null ) ? TYPE_HEADER : TYPE_ITEM;
    }

    private String getHeader( int position ) {
        // Only an exact String counts as a header; any other element gives null.
        return mDataset.get( position ).getClass().equals( String.class ) ? (String)mDataset.get( position ) : null;
    }

    private NotificationSound getItem( int position ) {
        // Returns null unless the element's class is exactly NotificationSound; the cast is safe
        // because of this check.
        return mDataset.get( position ).getClass().equals( NotificationSound.class ) ? (NotificationSound)mDataset.get( position ) : null;
    }

    public void setOnClickListener( OnClickListener onClickListener ) {
        this.onClickListener = onClickListener;
    }

    public RadioButton getSelectedRadioButton() {
        return selectedRadioButton;
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }
}
