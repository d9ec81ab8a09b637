/*
 * Common paged base so one fragment field can hold any chat-list view model.
 */
package chat.list;

import app.paging.BasePagedViewModel;

abstract public class ChatListBaseViewModel extends BasePagedViewModel<ChatListItem> {

}
