package com.elvalio.itelmobiledialer.chat.chatWindow.seenSending;

import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * A first-in first-out queue that holds each element once: adding one that is already waiting
 * does nothing. take waits for an element; add drops the element when the queue is full.
 */
public class SetBlockingQueue<E> {
    public final int capacity;
    public final LinkedHashSet<E> elements = new LinkedHashSet<>();

    public SetBlockingQueue(int capacity) {
        this.capacity = capacity;
    }

    public synchronized boolean add(E element) {
        if (elements.size() >= capacity || !elements.add(element)) return false;
        notifyAll();
        return true;
    }

    public synchronized E take() throws InterruptedException {
        while (elements.isEmpty()) {
            wait();
        }
        Iterator<E> iterator = elements.iterator();
        E element = iterator.next();
        iterator.remove();
        return element;
    }

    public synchronized void clear() {
        elements.clear();
    }

    public synchronized int size() {
        return elements.size();
    }
}
