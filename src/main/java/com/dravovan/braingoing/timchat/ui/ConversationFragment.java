/*
 * Keeps the conversation list in step with TIM. initView rebuilds it from a conversation list and
 * fetches each conversation's latest message asynchronously. New messages from the TIM listener
 * update or append an entry, and removeConversation drops entries by peer. Every change ends in
 * refresh, which redraws the adapter and pushes the summed unread count to MainActivity. The
 * static handler lets LoginActivity reload the list after the TIM login finishes.
 */
package com.dravovan.braingoing.timchat.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.MainActivity;
import com.dravovan.braingoing.presentation.viewfeatures.ConversationView;
import com.tencent.TIMConversation;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话列表：每个会话的对方、最后一条消息和未读数；未读总数显示在主页的角标上
 */
public class ConversationFragment extends Fragment implements ConversationView, TIMMessageListener {

	/** Takes the IM login state: arg1 1 when signed in (the list loads), 0 when not (it empties). */
	public static Handler handler;

	/**
	 * Display order: conversations appear in the order they were added, and the adapter indexes
	 * this list directly.
	 */
	private final List<TIMConversation> conversations = new ArrayList<TIMConversation>();
	/**
	 * Keyed by conversation. An entry stays missing until a message is fetched or arrives.
	 */
	private final Map<TIMConversation, TIMMessage> lastMessages = new HashMap<TIMConversation, TIMMessage>();
	private BaseAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_conversation, container, false);
		ListView listView = (ListView) view.findViewById(R.id.list);
		listView.setEmptyView(view.findViewById(R.id.empty));
		adapter = new ConversationAdapter();
		listView.setAdapter(adapter);
		// Each new view replaces the static handler, so messages reach the latest one.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 1) {
					initView(TIMManager.getInstance().getConversationList());
				} else {
					initView(new ArrayList<TIMConversation>());
				}
			}
		};
		// Paired with the removal in onDestroyView, so messages stop when the view is gone.
		TIMManager.getInstance().addMessageListener(this);
		initView(TIMManager.getInstance().getConversationList());
		return view;
	}

	@Override
	public void onDestroyView() {
		TIMManager.getInstance().removeMessageListener(this);
		super.onDestroyView();
	}

	@Override
	public boolean onNewMessages(List<TIMMessage> list) {
		for (TIMMessage message : list) {
			updateMessage(message);
		}
		return false;
	}

	@Override
	public void initView(List<TIMConversation> conversationList) {
		conversations.clear();
		lastMessages.clear();
		for (final TIMConversation conversation : conversationList) {
			conversations.add(conversation);
			// Asks for one message only. refresh at the end of the loop runs before these replies,
			// so rows show empty text first.
			conversation.getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
				@Override
				public void onError(int code, String desc) {
				}

				@Override
				public void onSuccess(List<TIMMessage> messages) {
					// Replies for an empty history, or for a conversation no longer listed
					// (removed, or dropped by a later initView), are ignored.
					if (!messages.isEmpty() && conversations.contains(conversation)) {
						lastMessages.put(conversation, messages.get(0));
						refresh();
					}
				}
			});
		}
		refresh();
	}

	@Override
	public void updateMessage(TIMMessage message) {
		TIMConversation conversation = message.getConversation();
		// An existing conversation keeps its place; only a new one goes to the end.
		if (!conversations.contains(conversation)) {
			conversations.add(conversation);
		}
		lastMessages.put(conversation, message);
		refresh();
	}

	@Override
	public void updateFriendshipMessage() {
		refresh();
	}

	@Override
	public void removeConversation(String identify) {
		// Loops over a copy so removing entries cannot throw ConcurrentModificationException.
		// Every conversation with that peer goes.
		for (TIMConversation conversation : new ArrayList<TIMConversation>(conversations)) {
			if (conversation.getPeer().equals(identify)) {
				conversations.remove(conversation);
				lastMessages.remove(conversation);
			}
		}
		refresh();
	}

	@Override
	public void refresh() {
		adapter.notifyDataSetChanged();
		// Summed as a long, for example 2 + 5 unread gives 7. The badge is set only when the host
		// is MainActivity.
		long unread = 0;
		for (TIMConversation conversation : conversations) {
			unread += conversation.getUnreadMessageNum();
		}
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).setMsgUnread(unread);
		}
	}

	@Override
	public void updateGroupInfo(TIMGroupCacheInfo info) {
		refresh();
	}

	/** The text of a message's first element, or a word for what it is. */
	private static String summary(TIMMessage message) {
		// A conversation whose last message has not arrived yet shows an empty summary.
		if (message == null || message.getElementCount() == 0) {
			return "";
		}
		if (message.getElement(0).getType() == TIMElemType.Text) {
			return ((TIMTextElem) message.getElement(0)).getText();
		}
		return "[消息]";
	}

	private class ConversationAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public Object getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows and inflates only when there is none.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation, parent, false);
			}
			TIMConversation conversation = conversations.get(position);
			long unread = conversation.getUnreadMessageNum();
			((TextView) convertView.findViewById(R.id.name)).setText(conversation.getPeer());
			((TextView) convertView.findViewById(R.id.last_message)).setText(summary(lastMessages.get(conversation)));
			TextView unreadNum = (TextView) convertView.findViewById(R.id.unread);
			unreadNum.setText(String.valueOf(unread));
			// The badge is hidden at zero unread.
			unreadNum.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
