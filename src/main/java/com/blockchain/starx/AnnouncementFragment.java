/*
 * Fetches every document of the announcements collection once each time the view is created. It
 * hands them, in the order the query returns, to an inner RecyclerView adapter that reads the
 * fragment's shared list. The success callback replaces the list's contents and then redraws the
 * whole adapter. Each bind resets its card to a three-line collapsed body, and the banner ad is
 * destroyed together with the view.
 */
package com.blockchain.starx;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blockchain.starx.databinding.FragmentAnnouncementBinding;
import com.blockchain.starx.databinding.ItemAnnouncementBinding;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the Firestore collection "announcements" (title, body, date, author, link) with a banner
 * ad. A card's link row shows only when the announcement has a link.
 */
public class AnnouncementFragment extends Fragment {

    /**
     * Set in onCreateView and nulled in onDestroyView, so it is valid only while the view exists.
     */
    private FragmentAnnouncementBinding binding;
    /**
     * The list and adapter are fields of the fragment and outlive its view. A recreated view first
     * shows what the last fetch loaded, until the new fetch replaces it.
     */
    private final List<DocumentSnapshot> announcements = new ArrayList<>();
    private final AnnouncementAdapter adapter = new AnnouncementAdapter();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentAnnouncementBinding.inflate(inflater, container, false);

        binding.backArrow.setOnClickListener(v -> requireActivity().getSupportFragmentManager().popBackStack());
        binding.announcementRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.announcementRecyclerView.setAdapter(adapter);
        binding.adView.loadAd(new AdRequest.Builder().build());

        // The callback touches only the list and the adapter, never binding, so it does not rely
        // on the view still being alive when it runs.
        FirebaseFirestore.getInstance().collection("announcements").get()
                .addOnSuccessListener(snapshot -> {
                    // Clearing first keeps a repeated fetch from appending a second copy of every
                    // announcement.
                    announcements.clear();
                    for (DocumentSnapshot doc : snapshot) {
                        announcements.add(doc);
                    }
                    adapter.notifyDataSetChanged();
                });

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // The ad is destroyed before binding is dropped, because binding is the only reference to
        // it.
        binding.adView.destroy();
        binding = null;
        super.onDestroyView();
    }

    class AnnouncementAdapter extends RecyclerView.Adapter<AnnouncementAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(ItemAnnouncementBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            DocumentSnapshot doc = announcements.get(position);
            ItemAnnouncementBinding item = holder.item;
            item.tvTitle.setText(doc.getString("title"));
            item.tvBody.setText(doc.getString("body"));
            item.tvDate.setText(doc.getString("date"));
            item.tvAuthor.setText(doc.getString("author"));

            // Collapse and show read-more on every bind. Holders are recycled, so without this a
            // card expanded earlier would keep its full height for a different announcement.
            item.tvBody.setMaxLines(3);
            item.tvReadMore.setVisibility(View.VISIBLE);
            item.tvReadMore.setOnClickListener(v -> {
                item.tvBody.setMaxLines(Integer.MAX_VALUE);
                item.tvReadMore.setVisibility(View.GONE);
            });

            String link = doc.getString("link");
            // isEmpty counts both a missing field (null) and an empty value as no link, and hides
            // the whole link row.
            if (TextUtils.isEmpty(link)) {
                item.linkCardContainer.setVisibility(View.GONE);
            } else {
                item.linkCardContainer.setVisibility(View.VISIBLE);
                item.tvLink.setText(link);
                // The listener captures this card's link. For a recycled holder the old listener
                // stays attached, but the branch above hides the row, so it cannot be tapped.
                item.linkCardContainer.setOnClickListener(v ->
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link))));
            }
        }

        @Override
        public int getItemCount() {
            // Read from the shared list, so the count stays at zero until the first fetch
            // succeeds.
            return announcements.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final ItemAnnouncementBinding item;

            ViewHolder(ItemAnnouncementBinding item) {
                super(item.getRoot());
                this.item = item;
            }
        }
    }
}
