package cn.com.pritalor.digital.frag;

public class LoginFrag_New extends BaseFrag {
	public int type;
	private boolean backMain;

	public void setBackMain(boolean backMain) {
		this.backMain = backMain;
	}
}
