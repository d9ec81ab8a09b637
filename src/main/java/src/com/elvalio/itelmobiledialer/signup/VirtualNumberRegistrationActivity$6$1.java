/*
 * Scrolls the registration form's scroll view to its bottom.
 */
package com.elvalio.itelmobiledialer.signup;

public class VirtualNumberRegistrationActivity$6$1 implements Runnable{
	public final VirtualNumberRegistrationActivity$6 this$1;

	public VirtualNumberRegistrationActivity$6$1(VirtualNumberRegistrationActivity$6 outer) {
		this$1 = outer;
	}

	@Override
	public void run() {
		// The large offset ensures the scroll reaches the end; the scroll view stops at the limit
		// of its content.
		this$1.this$0.scrollView.smoothScrollBy(0,999999);
	}
}
