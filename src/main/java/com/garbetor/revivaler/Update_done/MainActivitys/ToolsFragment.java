/*
 * Tools tab whose two tiles open the CpuCooler and BatterySaver screens through explicit intents.
 * The fragment keeps no state of its own.
 */
package com.garbetor.revivaler.Update_done.MainActivitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garbetor.revivaler.R;
import com.garbetor.revivaler.Update_done.forgroundActivites.BatterySaver;
import com.garbetor.revivaler.Update_done.forgroundActivites.CpuCooler;

/** Tools tab: the CPU cooler and battery saver screens. */
public class ToolsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching it to the container, as onCreateView requires, because the
        // pager adds the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_tools, container, false);
        rootView.findViewById(R.id.tool_cpu_cooler).setOnClickListener(v -> startActivity(new Intent(getContext(), CpuCooler.class)));
        rootView.findViewById(R.id.tool_battery_saver).setOnClickListener(v -> startActivity(new Intent(getContext(), BatterySaver.class)));
        return rootView;
    }
}
