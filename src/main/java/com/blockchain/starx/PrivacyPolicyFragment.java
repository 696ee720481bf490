/*
 * Loads the privacy policy address from a string resource into a WebView. The back arrow pops the
 * fragment back stack instead of finishing the activity.
 */
package com.blockchain.starx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.blockchain.starx.databinding.FragmentPrivacyPolicyBinding;

/** Shows the privacy policy page in a WebView. */
public class PrivacyPolicyFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentPrivacyPolicyBinding binding = FragmentPrivacyPolicyBinding.inflate(inflater, container, false);
        binding.backArrow.setOnClickListener(v -> requireActivity().getSupportFragmentManager().popBackStack());
        // Setting a plain WebViewClient keeps pages the user follows inside this WebView rather
        // than handing them to another app.
        binding.webView.setWebViewClient(new WebViewClient());
        binding.webView.loadUrl(getString(R.string.privacy_policy_url));
        return binding.getRoot();
    }
}
