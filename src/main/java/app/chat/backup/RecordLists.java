/*
 * Bundles six lists of chat storage records into one holder. All of them start empty, so a new
 * instance never has a null list.
 */
package app.chat.backup;

import app.chat.storage.BurnMessageInfo;
import app.chat.storage.GroupMessageEligible;
import app.chat.storage.GroupTable;
import app.chat.storage.HiddenMessage;
import app.chat.storage.Message2;
import app.chat.storage.MessageStatus2;

import java.util.ArrayList;
import java.util.List;

public class RecordLists {
    public List<Message2> recordItems;
    public List<MessageStatus2> eventItems;
    public List<GroupTable> callItems;
    public List<GroupMessageEligible> messageItems;
    public List<HiddenMessage> contactItems;
    public List<BurnMessageInfo> balanceItems = new ArrayList<>();

    {
        callItems = new ArrayList<>();
        recordItems = new ArrayList<>();
        eventItems = new ArrayList<>();
        messageItems = new ArrayList<>();
        contactItems = new ArrayList<>();
    }
}
