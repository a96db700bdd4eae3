/*
 * Exposes the chat message list as LiveData, created lazily on first request and seeded with an
 * empty list.
 */
package com.ss.poker.ChatApp.Model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

public class ChatViewModel extends ViewModel {
    private MutableLiveData<List<ChatMessage>> chatMessagesLiveData;

    public LiveData<List<ChatMessage>> getChatMessages() {
        if (chatMessagesLiveData == null) {
            chatMessagesLiveData = new MutableLiveData<>();
            loadChatMessages();
        }
        return chatMessagesLiveData;
    }

    private void loadChatMessages() {
        // Starts with an empty list

        List<ChatMessage> messages = new ArrayList<>();

        // postValue delivers the list later on the main thread, so getValue read right after the
        // first request may still be null.
        chatMessagesLiveData.postValue(messages);
    }


}
