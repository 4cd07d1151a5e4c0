/*
 * Shows an exit confirmation as a DialogFragment whose layout, view ids and style are looked up by
 * name through ResUtil. onCreate sets the style. onCreateView removes the title, makes the window
 * non-focusable, inflates the layout and wires both buttons. onStart then sizes the window from
 * the screen. Cancel dismisses the fragment, while confirm only forwards to the ExitListener
 * supplied through setExitListener.
 */
package com.ralrirex.mobile.ui.weight.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.ralrirex.mobile.utils.ResUtil;

public class TfzExitDialogFragment extends DialogFragment implements View.OnClickListener {

    private Button cancelBtn;
    private Button sureBtn;
    private ExitListener exitListener;

    private void initView(View view){
        // Ids are resolved by name at runtime, so the layout has to contain views named cancel_btn
        // and sure_btn for the listener calls below to succeed.
        cancelBtn = (Button) view.findViewById(ResUtil.getId(getActivity(), "cancel_btn"));
        sureBtn = (Button) view.findViewById(ResUtil.getId(getActivity(), "sure_btn"));
        cancelBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
    }

    public static TfzExitDialogFragment newInstance() {
        TfzExitDialogFragment fragment = new TfzExitDialogFragment();
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Confirm does not dismiss the fragment: closing is left to the listener, and with no
        // listener set the tap does nothing.
        if(v == sureBtn){
            if(exitListener != null){
                exitListener.exitSuccess();
            }
        }else if( v == cancelBtn){
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, ResUtil.getStyleId(getActivity(), "dialogFragmentStyle"));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestWindowFeature has to run before content is added to the window, which is why it
        // comes before inflating.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        View view = inflater.inflate(ResUtil.getLayoutId(getActivity(), "tfz_fragment_exit"), container);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
            Dialog dialog = getDialog();
            if (dialog != null){
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Landscape gets half the width and half the height, so 1920x1080 gives 960x540.
                // Portrait or square gets 80% of the width and 30% of the height, so 1080x1920
                // gives 864x576. The int casts drop any fraction.
                if(dm.widthPixels > dm.heightPixels){
                    dialog.getWindow().setLayout((int)(dm.widthPixels * 0.5), (int)(dm.heightPixels * 0.5));
                }else {
                    dialog.getWindow().setLayout((int)(dm.widthPixels * 0.8), (int)(dm.heightPixels * 0.3));
                }
            }
    }

    /**
     * Returns this so it can be chained after newInstance(). The listener lives only in this field
     * and is not put in the arguments bundle.
     */
    public TfzExitDialogFragment setExitListener(ExitListener exitListener) {
        this.exitListener = exitListener;
        return this;
    }

    public interface ExitListener {
        void exitSuccess();
    }

}
