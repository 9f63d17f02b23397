package baseactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the tab fragments. Each fragment builds its view in its own onCreateView; once that view
 * exists it is handed to initView, and the "data" argument (null when the fragment was given none)
 * to handleData.
 */
public abstract class BaseFragment extends Fragment {
    public static String TAG = BaseFragment.class.getSimpleName();

    public abstract void initView(View view);

    public abstract void handleData(String data);

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        handleData(getArguments() != null ? getArguments().getString("data") : null);
    }

    /**
     * Starts cls from the host activity. When finish is true the host activity is closed as well.
     */
    public void launchIntent(Class<?> cls, boolean finish) {
        launchIntent(cls, null, finish);
    }

    public void launchIntent(Class<?> cls, Bundle extras, boolean finish) {
        Intent intent = new Intent(getActivity(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        if (finish) {
            getActivity().finish();
        }
    }
}
