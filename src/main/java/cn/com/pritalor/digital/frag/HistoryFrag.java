package cn.com.pritalor.digital.frag;

import android.app.Fragment;

public class HistoryFrag extends Fragment {
}
