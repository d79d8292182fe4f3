/*
 * Script screen whose whole setup is done by the inherited setupScriptActivity.
 */
package pro.zalmelio.activity;

public class ScriptActivity extends AbstractScriptActivity {

	@Override
	protected void setupActivity() {
		setupScriptActivity();
	}

}
