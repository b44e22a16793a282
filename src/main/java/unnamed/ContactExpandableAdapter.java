/*
 * Builds the views of the expandable contact list. A group row is an inflated layout to which one
 * name TextView is added. A child row gets a number line, a SIM button panel and a divider, built
 * on first use and kept in the row's tag. Binding reads the inherited contactType, the selection
 * and the drawables, and sends button taps to writeMessage, or to sendNumberAction with
 * ACTION_CONTACT_SIM_CHOOSE.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.ThemeManager;

import java.util.List;

/**
 * The contact list rows: a contact's name, then its numbers with their type. The chosen number
 * is drawn selected and, with two ready SIM cards, offers a call on each card. On the message
 * and the all-actions screens a number row also has a message button.
 */
public class ContactExpandableAdapter extends ExpandableAdapter {

    public ContactExpandableAdapter(Context context, int groupLayoutId, int childLayoutId,
            int contactType, List groupList, List childList) {
        super(context, groupLayoutId, childLayoutId, contactType, groupList, childList);
    }

    /** The views of a number row, kept in the row's tag. */
    private static class NumberRow {
        TextView numberView;
        TextView typeView;
        ImageButton smsButton;
        LinearLayout simPanel;
        Button cdmaButton;
        Button gsmButton;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        LinearLayout row = (LinearLayout) (convertView != null ? convertView
                : inflater.inflate(groupLayoutId, parent, false));
        // The tag holds the name view added when the row was first inflated, so a recycled row is
        // not given a second one.
        TextView nameView = (TextView) row.getTag();
        if (nameView == null) {
            nameView = new TextView(context);
            int padding = AndroidUtils.dpToPx(context, 10);
            nameView.setPadding(padding, padding, padding, padding);
            nameView.setTextSize(18);
            row.addView(nameView);
            row.setTag(nameView);
        }
        nameView.setText((String) getGroup(groupPosition));
        // Without this drawable the row keeps the background it already had.
        if (nameItemBackgroundDrawable != null) {
            row.setBackgroundDrawable(nameItemBackgroundDrawable);
        }
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) (convertView != null ? convertView
                : inflater.inflate(childLayoutId, parent, false));
        // A freshly inflated row has no holder yet; createNumberRow fills it once and stores the
        // holder in the tag.
        NumberRow holder = (NumberRow) row.getTag();
        if (holder == null) {
            holder = createNumberRow(row);
        }
        final String name = (String) getGroup(groupPosition);
        final String number = getNumber(groupPosition, childPosition);
        // A contact without numbers shows the no_number text as its number. Comparing against that
        // text keeps such a row from being selected or offering a message.
        boolean hasNumber = !number.equals(context.getString(R.string.no_number));
        boolean selected = hasNumber && isSelected(name, number);

        holder.numberView.setText(number);
        holder.typeView.setText(getNumberType(groupPosition, childPosition));
        // Passing null clears a highlight that a recycled row may still carry from a selected
        // number.
        row.setBackgroundDrawable(selected ? selectDrawable : null);

        // For example, a real number on the CONTACT_SMS or CONTACT_ALL screen shows the button;
        // CONTACT_CALL never does.
        boolean smsShown = hasNumber && contactType != ContactType.CONTACT_CALL;
        holder.smsButton.setVisibility(smsShown ? View.VISIBLE : View.GONE);
        // The listeners are replaced on every bind, so a recycled row's buttons act on this row's
        // name and number, which the listeners capture as finals.
        holder.smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writeMessage(name, number);
            }
        });

        // The panel is shown only under the selected number, never on the CONTACT_SMS screen, and
        // only when isSimChoiceShown allows it.
        boolean simShown = selected && contactType != ContactType.CONTACT_SMS && isSimChoiceShown();
        holder.simPanel.setVisibility(simShown ? View.VISIBLE : View.GONE);
        // Each button sends the number with its own SIM mode, "cdma" or "gsm".
        holder.cdmaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendNumberAction(ContactUtil.ACTION_CONTACT_SIM_CHOOSE, name, number, "cdma");
            }
        });
        holder.gsmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendNumberAction(ContactUtil.ACTION_CONTACT_SIM_CHOOSE, name, number, "gsm");
            }
        });
        return row;
    }

    /**
     * Adds the child row's views in code to the inflated layout, in this order: number line, SIM
     * panel, divider. It returns the holder of the views that are bound later.
     */
    private NumberRow createNumberRow(LinearLayout row) {
        NumberRow holder = new NumberRow();
        int padding = AndroidUtils.dpToPx(context, 10);

        LinearLayout line = new LinearLayout(context);
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setGravity(Gravity.CENTER_VERTICAL);
        // The left padding is doubled (20 dp against 10 dp) so that numbers sit indented under the
        // contact name.
        line.setPadding(padding * 2, padding, padding, padding);

        holder.numberView = new TextView(context);
        holder.numberView.setTextSize(16);
        // Width 0 with weight 1 gives the number all the space left over after the type label and
        // the message button.
        line.addView(holder.numberView, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        holder.typeView = new TextView(context);
        holder.typeView.setPadding(padding, 0, padding, 0);
        line.addView(holder.typeView);

        holder.smsButton = new ImageButton(context);
        holder.smsButton.setBackgroundDrawable(createSmsButtonBackground());
        // Buttons inside a list row must not take the focus, or the row gets no clicks.
        holder.smsButton.setFocusable(false);
        line.addView(holder.smsButton);
        row.addView(line);

        holder.simPanel = new LinearLayout(context);
        holder.simPanel.setOrientation(LinearLayout.HORIZONTAL);
        holder.simPanel.setPadding(padding * 2, 0, padding, padding);
        holder.cdmaButton = new Button(context);
        holder.cdmaButton.setText(R.string.menu_cdma_call);
        // Same focus rule as the message button above.
        holder.cdmaButton.setFocusable(false);
        // Equal weights split the panel's width evenly between the two SIM buttons.
        holder.simPanel.addView(holder.cdmaButton, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        holder.gsmButton = new Button(context);
        holder.gsmButton.setText(R.string.menu_gsm_call);
        holder.gsmButton.setFocusable(false);
        holder.simPanel.addView(holder.gsmButton, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        row.addView(holder.simPanel);

        ImageView divider = new ImageView(context);
        // Without the divider drawable the ImageView is still added, but it shows nothing.
        if (numberItemDividerDrawable != null) {
            divider.setBackgroundDrawable(numberItemDividerDrawable);
        }
        row.addView(divider, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The holder is tagged only after the row is complete, so getChildView always finds every
        // view on recycled rows.
        row.setTag(holder);
        return holder;
    }

    /** The themed message button, with the pressed drawable the screen gave. */
    private Drawable createSmsButtonBackground() {
        Drawable normal = ThemeManager.getInstance().getDrawable("image.contact_sms_btn", 0);
        StateListDrawable states = new StateListDrawable();
        // The pressed state is added first because a StateListDrawable uses the first state that
        // matches, and the empty state set matches everything.
        if (smsBtnSelectDrawable != null) {
            states.addState(new int[] { android.R.attr.state_pressed }, smsBtnSelectDrawable);
        }
        // When the theme has no such image, the button has only the pressed background.
        if (normal != null) {
            states.addState(new int[0], normal);
        }
        return states;
    }
}
