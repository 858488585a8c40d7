/*
 * Shows a confirm-style dialog whose title, message, button texts, listeners and bottom-bar
 * visibility all come from a DialogBuild given at construction. onViewCreated copies the texts
 * into the layout and wires the two buttons. The card button calls OnSure with the fragment and
 * leaves closing to that listener, while the cancel text closes the dialog first and then calls
 * OnCancel. DialogBuild is a holder with chained setters, and its build method wraps a given build
 * in a new fragment.
 */
package com.pelveren.lercenker.common.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.pelveren.lercenker.R;

/**
 * The build is passed to the constructor and is not saved in arguments. When the system recreates
 * the fragment, its texts and listeners are gone, so the recreated dialog closes itself.
 */
public class CustomDialogFragment extends DialogFragment {
    private View rootView;
    /**
     * Package-private and read only in onViewCreated, so changing it after the views are set up
     * does not update them.
     */
    DialogBuild mbuild;
    /**
     * The bottom button row, hidden when hidBottom is set.
     */
    private LinearLayout mLinearBottomControl = null;

    public CustomDialogFragment(DialogBuild build) {
        super();
        mbuild = build;
    }

    /**
     * The system uses this constructor when recreating the fragment. Its empty build has every
     * text and listener null and hidBottom false.
     */
    public CustomDialogFragment() {
        this(new DialogBuild());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null state means the fragment was restored rather than newly shown;
        // dismissAllowingStateLoss closes it without throwing even if state was already saved.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view itself.
        LayoutInflater reInflater = LayoutInflater.from(getActivity());
        rootView = reInflater.inflate(R.layout.dialog_custom_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mLinearBottomControl = view.findViewById(R.id.linear_bottom);
        TextView titleText = view.findViewById(R.id.title_tv);
        TextView contentText = view.findViewById(R.id.content_tv);
        TextView cancelText = view.findViewById(R.id.cancel);
        CardView card = view.findViewById(R.id.card);
        TextView sureText = view.findViewById(R.id.card_tv);
        // A null text leaves its TextView empty.
        titleText.setText(mbuild.titleText);
        cancelText.setText(mbuild.cancelText);
        contentText.setText(mbuild.contentText);
        sureText.setText(mbuild.sureText);
        // The sure button never dismisses. The listener gets the fragment so it can close it, and
        // with no listener the click does nothing.
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mbuild.mOnSureListener != null) {
                    mbuild.mOnSureListener.OnSure(CustomDialogFragment.this);
                }
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before OnCancel runs, so the listener is called with the dialog
                // already closing.
                CustomDialogFragment.this.dismiss();
                if (mbuild.mOnCancelListener != null) {
                    mbuild.mOnCancelListener.OnCancel();
                }
            }
        });
        // INVISIBLE rather than GONE keeps the row's space, so the dialog height stays the same as
        // with the buttons shown.
        if (mbuild.hidBottom) {
            mLinearBottomControl.setVisibility(View.INVISIBLE);
        }
    }

    public interface OnSureListener {
        void OnSure(CustomDialogFragment dialog);
    }

    public interface OnCancelListener {
        void OnCancel();
    }

    /**
     * Plain holder of public fields; each setter returns this for chaining, and unset fields stay
     * null or false.
     */
    public static class DialogBuild {
        public String titleText = null;
        public String contentText = null;
        public String cancelText = null;
        public String sureText = null;
        public OnSureListener mOnSureListener = null;
        public OnCancelListener mOnCancelListener = null;
        public boolean hidBottom = false;

        public DialogBuild() {
            super();
        }

        /**
         * Wraps the argument, not this instance, so pass this to use the values set on this
         * builder.
         */
        public CustomDialogFragment build(DialogBuild build) {
            return new CustomDialogFragment(build);
        }

        public DialogBuild setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public DialogBuild setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public DialogBuild setHidBottom(boolean hidBottom) {
            this.hidBottom = hidBottom;
            return this;
        }

        public DialogBuild setSureText(String sureText) {
            this.sureText = sureText;
            return this;
        }

        public DialogBuild setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public DialogBuild setmOnCancelListener(OnCancelListener mOnCancelListener) {
            this.mOnCancelListener = mOnCancelListener;
            return this;
        }

        public DialogBuild setmOnSureListener(OnSureListener mOnSureListener) {
            this.mOnSureListener = mOnSureListener;
            return this;
        }
    }
}
