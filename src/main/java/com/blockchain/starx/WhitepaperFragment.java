/*
 * Loads the whitepaper address from a string resource into a WebView; the back arrow pops the
 * fragment back stack rather than finishing the activity.
 */
package com.blockchain.starx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.blockchain.starx.databinding.FragmentWhitepaperBinding;

/** Shows the whitepaper page in a WebView. */
public class WhitepaperFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentWhitepaperBinding binding = FragmentWhitepaperBinding.inflate(inflater, container, false);
        binding.backArrow.setOnClickListener(v -> requireActivity().getSupportFragmentManager().popBackStack());
        // Without a WebViewClient, a link followed inside the page would be handed to an outside
        // app; this keeps navigation in the view.
        binding.webView.setWebViewClient(new WebViewClient());
        binding.webView.loadUrl(getString(R.string.white_paper_url));
        return binding.getRoot();
    }
}
