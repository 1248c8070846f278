/*
 * Shows the final screen after a scan, chosen by a type (normal, warning or error) and an int
 * array of counts passed through the fragment arguments. newInstance packs both into a Bundle and
 * onCreate unpacks them. onCreateView resolves every layout, view, string array and drawable by
 * name through UiScanActivity.getResourceId, indexing string arrays and iconNames by type. Normal
 * and warning show one frame with a count from counts[type], while error shows a second frame
 * built from counts[1] and counts[2]. finishWithResult maps the type to a result code and finishes
 * the hosting activity.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;
import com.WellaVik.mVaccine.b2b2c.util.StringDecoderB;
import com.WellaVik.mVaccine.b2b2c.util.StringDecoderC;
import com.solrelia.smartmedic.VLog;

/**
 * 그냥 종료 화면이다. 
 *
 */
public final class UiScanFinishFragment extends Fragment {
    
    /**
     * The type values double as indexes into iconNames and the loaded string arrays, so their
     * order must match those arrays.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_WARNING = 1;
    public static final int TYPE_ERROR = 2;
    /**
     * One drawable name per type, in type order: normal, warning, error.
     */
    private String [] iconNames = 
        {StringDecoderB.decode(""),     //normal
            StringDecoderC.decode(""),     //warning
            StringDecoderB.decode("")};    //error
    
    private static final String ARG_TYPE_KEY = "";
    
    private static final String ARG_COUNTS_KEY = "";
    
    /**
     * Needs an entry at index type for normal and warning, and at indexes 1 and 2 for error.
     */
    private int [] counts;
    /**
     * Stays normal when the fragment was created without arguments.
     */
    private int type = TYPE_NORMAL;
    Context context;
    
    /**
     * Takes the result fragment's class name, so log lines from this screen appear under that
     * name.
     */
    final String tag = UiScanResultFragment.class.getSimpleName();
    
    /**
     * Use this factory method to create a new instance of this fragment 
     * using the provided parameters.
     *
     * @return A new instance of fragment UiScanFinishFragment.
     */
    public static UiScanFinishFragment newInstance(int type, int[] counts) {
        // Both values go into the arguments Bundle, so they are read back in onCreate rather than
        // passed to a constructor.
        UiScanFinishFragment fragment = new UiScanFinishFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE_KEY, type);
        args.putIntArray(ARG_COUNTS_KEY, counts);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Normal finishes with 1000, warning with 1010 and error with 1100; any other type leaves the
     * activity open. The fragment must still be attached, since getActivity() is used.
     */
    final void finishWithResult() {
        switch(type) {
        case TYPE_NORMAL:
            getActivity().setResult(1000);
            getActivity().finish();
            break;
        case TYPE_WARNING:
            getActivity().setResult(1010);
            getActivity().finish();
            break;
        case TYPE_ERROR:
            getActivity().setResult(1100);
            getActivity().finish();
            break;
        default:
            break;
        }

        
    }

    /**
     * Looks the array up by name at run time, so a missing name fails at the getStringArray call.
     */
    private String [] loadStringArray(Context context, String arrayName) {
        final String resType = 
                StringDecoderC.decode("");
        int resId = UiScanActivity.getResourceId(context, resType, arrayName);
        return context.getResources().getStringArray(resId);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the application context rather than the activity, so this field does not hold the
        // activity itself.
        context = this.getActivity().getApplicationContext();


        // Without arguments, counts stays null while onCreateView reads it for every known type,
        // so the fragment needs to be built through newInstance.
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_TYPE_KEY);
            counts = getArguments().getIntArray(ARG_COUNTS_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        int layout = 
                UiScanActivity.getResourceId(container.getContext(), StringDecoderB.decode("") , StringDecoderC.decode(""));
        View root = inflater.inflate(layout, container, false);

        ImageView icon = (ImageView) root.findViewById 
                (UiScanActivity.getResourceId(container.getContext(), StringDecoderB.decode(""), StringDecoderC.decode("")));
        TextView title = (TextView) root.findViewById
                (UiScanActivity.getResourceId(container.getContext(), StringDecoderB.decode(""), StringDecoderC.decode("")));
        // The title comes from a string array indexed by type; an array with fewer than type + 1
        // entries throws here.
        title.setText(loadStringArray(container.getContext(), StringDecoderB.decode(""))[type]);
        
        
        //icon resource name depends on the finish type
        String res = StringDecoderC.decode("");        
        // For example, TYPE_WARNING picks iconNames[1].
        icon.setImageResource(UiScanActivity.getResourceId(container.getContext(), res, iconNames[type]));
        
        
        LinearLayout listFrame = (LinearLayout) root.findViewById
                (UiScanActivity.getResourceId(container.getContext(), StringDecoderB.decode(""), StringDecoderC.decode("")));
        LinearLayout normalFrame = (LinearLayout) root.findViewById
                (UiScanActivity.getResourceId(container.getContext(), StringDecoderB.decode(""), StringDecoderC.decode("")));
        LinearLayout errorFrame = (LinearLayout) root.findViewById
                (UiScanActivity.getResourceId(container.getContext(), StringDecoderB.decode(""), StringDecoderC.decode("")));
        
        TextView typeTitle = (TextView) root.findViewById(UiScanActivity.getResourceId(container.getContext(), StringDecoderB.decode(""), StringDecoderC.decode("")));
        TextView countTitle = (TextView) root.findViewById
                (UiScanActivity.getResourceId(container.getContext(), StringDecoderB.decode(""), StringDecoderC.decode("")));
        
        TextView typeTitle2 = (TextView) root.findViewById
                (UiScanActivity.getResourceId(container.getContext(), StringDecoderB.decode(""), StringDecoderC.decode("")));
        TextView countTitle2 = (TextView) root.findViewById
                (UiScanActivity.getResourceId(container.getContext(), StringDecoderB.decode(""), StringDecoderC.decode("")));
        
        
        VLog.log(tag, StringDecoderB.decode("") + type);

        // The cast on the next line requires the host activity to be a UiScanActivity with its
        // logoView already set.
        listFrame.setOnClickListener(new ResultClickListener(this));
        ((UiScanActivity)getActivity()).logoView.setOnClickListener(new FinishFragmentClickListener(this));

        switch(type) {
        case TYPE_NORMAL:
        case TYPE_WARNING:
            normalFrame.setVisibility(View.VISIBLE);
            errorFrame.setVisibility(View.GONE);
            
            
            // Normal and warning share one frame; only the array index and the count differ.
            typeTitle.setText(loadStringArray(container.getContext(), StringDecoderC.decode(""))[type]);
            // For example, type 1 with counts {5, 2, 0} shows 2 followed by the decoded suffix.
            countTitle.setText(counts[type] + StringDecoderB.decode(""));
            
            break;
        case TYPE_ERROR:
            normalFrame.setVisibility(View.GONE);
            errorFrame.setVisibility(View.VISIBLE);
            
            // The error frame ignores counts[0] and shows the counts at indexes 1 and 2.
            String must = counts[1] + StringDecoderC.decode("");
            String blacklisted = counts[2] + StringDecoderB.decode("");
            
            typeTitle2.setText(must);
            countTitle2.setText(blacklisted);
            break;
        default:
            break;
        }

        
        return root;
    }
}
