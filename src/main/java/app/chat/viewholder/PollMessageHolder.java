/*
 * Binds a poll message: the content is parsed into poll data, votes are tallied per option, and
 * each option becomes a PollOption carrying its share of the votes, listed highest share first. A
 * counted vote by the current user marks that option and disables every option.
 */
package app.chat.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.util.ChatUtils;
import app.chat.ChatMessage;
import app.message.PollData;
import app.message.PollVote;

import app.poll.PollOption;
import app.poll.PollOptionAdapter;
import app.cache.UserSession;

import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public class PollMessageHolder extends MessageViewHolder {

    public TextView pollTitle;
    public RecyclerView optionsList;
    public TextView voteCount;

    public PollMessageHolder(View itemView) {
        super(itemView);

        pollTitle = itemView.findViewById(R.id.pollTile);
        optionsList = itemView.findViewById(R.id.list);

        voteCount = itemView.findViewById(R.id.voteCnt);
    }

    @Override
    public void bind(ChatMessage chatMessage) {
        super.bind(chatMessage);

        try {
            // A JSONException from parsing is printed and the bind stops, leaving the views as
            // they were; a null result also stops it.
            PollData pollData = (PollData) ChatUtils.parseInteractiveMessage(chatMessage.content);

            if (pollData == null) return;

            pollTitle.setText(pollData.title);

            // Holds vote counts per option, indexed like pollData.options; percentages are
            // computed later.
            int[] votePercent = new int[pollData.options.size()];
            for (int i = 0; i < votePercent.length; i++) {
                votePercent[i] = 0;
            }

            int pollOnIndex = -1;

            for (PollVote pollVote : pollData.votes) {
                // Votes naming an index outside the option list are skipped, so they add to no
                // count and not to the total.
                if (pollVote.optionIndex < 0 || pollVote.optionIndex >= votePercent.length) continue;

                votePercent[pollVote.optionIndex] += 1;

                // If the current user appears in several in-range votes, the last one wins.
                if (pollVote.userId.equals(UserSession.getUserId())) {
                    pollOnIndex = pollVote.optionIndex;
                }
            }

            int totalPolls = 0;
            for(int c: votePercent){
                totalPolls += c;
            }

            // The plural resource picks singular or plural wording from totalPolls, which is also
            // the formatted number.
            voteCount.setText(itemView.getResources().getQuantityString(R.plurals.poll_votes, totalPolls, totalPolls));

            List<PollOption> optionList = new ArrayList<>();

            // Options stay enabled only while the current user has no counted vote.
            boolean enabled = pollOnIndex == -1;

            for(int i=0; i<pollData.options.size(); i++ ){

                String optionText = pollData.options.get(i);

                int progress = 0;

                if(totalPolls != 0){
                    // Integer division truncates: three options with one vote each show 33 each,
                    // so shares can sum below 100; with no votes every share stays 0 and no
                    // division happens.
                    progress = votePercent[i]*100/totalPolls;
                }

                PollOption.PollOptionBuilder optionBuilder = new PollOption.PollOptionBuilder();
                optionBuilder.enabled = enabled;
                optionBuilder.selected = i == pollOnIndex;
                optionBuilder.noneOption = i == pollOnIndex;
                optionBuilder.pollId = chatMessage.id;
                optionBuilder.text = optionText;
                optionBuilder.optionId = i;
                optionBuilder.progress = progress;

                optionList.add(new PollOption(optionBuilder));
            }

            //Sort largest progress option first
            Collections.sort(optionList, (o1, o2) -> o2.progress - o1.progress);

            PollOptionAdapter pollOptionAdapter = new PollOptionAdapter(optionList);
            optionsList.setAdapter(pollOptionAdapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
