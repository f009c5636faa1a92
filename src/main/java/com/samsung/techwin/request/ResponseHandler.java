/*
 * Routes incoming messages by their what code. Codes 3001 and 3002 go to the owning
 * RequestManager's response or session listener, with arg1 as the request, arg2 as the result and
 * obj as a CgiResult. Code 3010 broadcasts a session result, and 3011 and 3012 register or
 * unregister the shared session receiver through RequestManager's static Context.
 */
package com.samsung.techwin.request;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

class ResponseHandler extends Handler
{
	final RequestManager owner;
    ResponseHandler(RequestManager manager) {
        this.owner = manager;
    }

    public void handleMessage(Message message)
    {
        int request = message.arg1;
        int result = message.arg2;
        // The cast runs for every message, so a non-null obj that is not a CgiResult throws here
        // even for codes that never use it.
        CgiResult entity = (CgiResult)message.obj;

        switch (message.what)
        {
	        case 3001:
	        {
	            if (owner.responseListener != null) {
	            	owner.responseListener.onResult(request, result, entity);
	            }
	            break;
	        }
	        case 3002:
	        {
	        	if (owner.sessionListener != null) {
	            	owner.sessionListener.onResult(request, result, entity);
	            }
	            break;
	        }
	        case 3010:
	        {
	        	Intent intent = new Intent();
	        	intent.setAction("ssm.session.result");
	        	// The broadcast carries session code 5017 plus the result value as its error
	        	// extra.
	        	intent.putExtra("session", 5017);
	        	intent.putExtra("session_error", result);
	        	RequestManager.appContext.sendBroadcast(intent);
	        	break;
	        }
	        case 3011:
	        {
	        	try {
					if(RequestManager.receiver != null) {
						IntentFilter intent = new IntentFilter();
						intent.addAction("ssm.session.request");
						intent.addAction("ssm.session.result");

						// The receiver listens for both session actions, and the flag is set only
						// if registration returns normally; an exception is printed and the flag
						// is left unchanged.
						RequestManager.appContext.registerReceiver(RequestManager.receiver, intent);
						RequestManager.receiverRegistered = true;
					}
				} catch (Exception e) {e.printStackTrace();}

	        	break;
	        }
	        case 3012:
	        {
	        	RequestManager.unregisterReceiver();
	        	
	        	break;
	        }
	        default: break;
		}

		super.handleMessage(message);
    }
}
