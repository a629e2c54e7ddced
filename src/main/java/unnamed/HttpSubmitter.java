package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpSubmitter
	implements Runnable
{

	private Thread sender;
	
	private MainCanvas app;

	private String   requestData;
	public  static final String[]
		fieldKeys =
		{"v=", "srl=", "m=", "gn=", "gv=", "ng=", "usr=", "pwd=", "lang=",
			"n", "l", "d", "s",
			"key=", "pos=", "infLogin=", "infHelp=", "infMore="};
	
	public static final int[] digitWeights = {8,9,0,1,2,3,4,5,6,7};
	
	private String response;
	
	public static String url,
		userAgent;
	
	public static int responseCode;
	
	public String posValue,
		srlValue,
		infLoginText,
		infHelpText;
	
	public HttpConnection connection = null;
	
	public DataOutputStream requestOut;
	public ByteArrayOutputStream responseBuffer;
	public DataOutputStream responseOut;
	
	public boolean cancelled;
	
	public HttpSubmitter( MainCanvas app ){
		this.app = app;			
	}
				
	public final void run(){
		
		OutputStream requestStream = null;
				
		cancelled = false;
			
		try{
			connection = (HttpConnection) Connector.open( url );
			
			connection.setRequestMethod( HttpConnection.POST );
			
			connection.setRequestProperty("Content-Type", "text/plain");
			connection.setRequestProperty("User-Agent", userAgent);
			connection.setRequestProperty("Content-Language", GameUtils.strings[64]);
		
			requestStream = connection.openOutputStream();
			
			requestOut = new DataOutputStream(requestStream);
			
			String payload = new String( requestData.getBytes("UTF-8"), "UTF-8" );
		
			requestOut.writeUTF( payload );

			requestOut.close();
			
			requestOut = null;
			
		} catch(Exception e){
			
			if( cancelled ){
				app.rankingScreen.showResult(2);
				return;
			}
				
			// close channel
			try {
				if( requestStream != null )
					requestStream.close();
				
			} catch(Exception e2){} // 'cause already exception
				
			if( cancelled ){
				app.rankingScreen.showResult(2);
				return;
			}
				
			app.rankingScreen.showResult(-1);
			return;
		}
		
		if( cancelled ){
			app.rankingScreen.showResult(2);
			return;
		}

		try{
		
			// read response code and response
			InputStream responseStream = connection.openInputStream();
			
			responseCode = connection.getResponseCode(); 
			
			StringBuffer buf = new StringBuffer();
			
			int ch;
			long length;
												
			if( ( length = connection.getLength() ) != -1){
				
				for(int i = 0; i < length; i++ ){
					if( ( ch = responseStream.read() ) != -1)
						buf.append( (char) ch );
				}
					
			} else {
							
				while ((ch = responseStream.read()) != -1){
					buf.append((char) ch);
				}
			}
			
			response = new String( buf.toString().getBytes(), "UTF-8" );
			
			responseStream.close();
			
			if( responseCode == HttpConnection.HTTP_OK ){
				posValue = extractValue(fieldKeys[14]); // pos=
				srlValue = extractValue(fieldKeys[1]); // srl=
				
				infLoginText = extractValue(fieldKeys[15]);
				infHelpText = extractValue(fieldKeys[16]);
			}	
				
		} catch(Exception e){
			
			if( cancelled ){
				app.rankingScreen.showResult(2);
				return;
			}
		
			app.rankingScreen.showResult(-1);
			return;
		}
		
		// successfully sent and received
		app.rankingScreen.showResult(0);
	}
	
	public final void submit(Vector scores, String usr, String pwd, String key){
		requestData = buildPayload(scores, usr, pwd);
	
		sender = new Thread(this);
		sender.start();
	}

	public final void cancel(){
		
		cancelled = true;
		
		try{
			
			if( connection != null ){
				
				// graceful close
				connection.close();
				connection = null;
				
				if( requestOut != null ){
					requestOut.close();
					requestOut = null;					
				}
				
				if( responseOut != null ){
					responseOut.close();
					responseOut = null;
				}
				
				if( responseBuffer != null ){
					responseBuffer.close();
					responseBuffer = null;
				}
			}
			
		} catch( Exception e ){ 
			// just close
		}
	}
	
	private String extractValue(String key){
		int ent = response.indexOf(key),
			topmax = response.indexOf('\f', ent);
			
		if( ent == -1 )
			return null;
			
		if( topmax == -1 )
			topmax = response.length();
		
		return response.substring(ent + key.length(), topmax);
		
	}

	private String buildPayload(Vector scores, String usr, String pwd)
	{
		StringBuffer buffer = new StringBuffer();
		
		int recordsSent = 0;
		
		// count the leading records with a positive score
		for( int i = 0; i < scores.size(); i ++ ){
			ScoreEntry record = (ScoreEntry) scores.elementAt(i);
			if( record.score > 0 )
				recordsSent ++;
			else
				break;
		}
		
		buffer.append( fieldKeys[0] );// v=
		buffer.append( 11 );
		buffer.append( '\f' );
		
		if( srlValue != null ){
			buffer.append( fieldKeys[1] ); // srl=
			buffer.append( srlValue );
		 } else 
			buffer.append( fieldKeys[1] + '\0' ); 
			
		
		buffer.append( '\f' );
		buffer.append( fieldKeys[2] ); // platform model
		buffer.append( GameUtils.platformModel );

		buffer.append( '\f' );				
		buffer.append( fieldKeys[3] ); // game name
		buffer.append( GameUtils.midletName );

		buffer.append( '\f' );				
		buffer.append( fieldKeys[4] ); // game version
		buffer.append( GameUtils.midletVersion );
		
		buffer.append( '\f' );				
		buffer.append( fieldKeys[5] ); // number of records
		buffer.append( recordsSent );

		buffer.append( '\f' );				
		buffer.append( fieldKeys[6] ); // user name
		buffer.append( usr );

		buffer.append( '\f' );				
		buffer.append( fieldKeys[7] ); // user password
		buffer.append( pwd );

		buffer.append( '\f' );				
		buffer.append( fieldKeys[8] ); // language
		buffer.append( GameUtils.strings[64] );

		buffer.append( '\f' );
		
		// entries	
		for( int i = 0; i < recordsSent; i ++ ){
			
			ScoreEntry record = (ScoreEntry) scores.elementAt(i);
			
			buffer.append( fieldKeys[9] ); //  n - name
			buffer.append(i);
			buffer.append("=");
			
			String name = ( record.playerName.length() == 0 ) ? "   " : record.playerName;
											
			buffer.append( name ); 

			buffer.append( '\f' );													
			
			buffer.append( fieldKeys[11] );// d
			buffer.append(i);
			buffer.append("=");
			
			if( record.secondaryKey != -1 )
				buffer.append( record.secondaryKey );
			else
				buffer.append("-99");

			buffer.append( '\f' );				
			
			buffer.append( fieldKeys[10] ); // l
			buffer.append(i);
			buffer.append("=");
			
			if( record.tertiaryKey != -1 )
				buffer.append( record.tertiaryKey );
			else
				buffer.append("0");
			
			buffer.append( '\f' );
			
			buffer.append( fieldKeys[12] ); // s - score
			buffer.append(i);
			buffer.append("=");
			
			buffer.append( record.score );

			buffer.append( '\f' );		
		}
		
		String key = checksum(buffer.toString(), '\u000b');
		
		
		buffer.append( fieldKeys[13] ); // key=
		buffer.append( key );

		buffer.append( '\f' );	
	
		return buffer.toString();
	}

	private static String checksum(String data, int version)
	{
		int digest = 0;
		char[] sourceChars = data.toCharArray();

		// digest sum
		for (int i = 0; i < sourceChars.length; i++)
			digest += sourceChars[i];

		char[] digestChars = Integer.toString(digest).toCharArray();
		int sum = 0;
		StringBuffer result = new StringBuffer();

		for (int i = 0; i < digestChars.length; i++) {
			result.append(digitWeights[digestChars[i] - '0']);
			sum += digitWeights[digestChars[i] - '0'];

			result.append(digestChars[i]);
			sum += (digestChars[i] - '0');
		}

		result.insert(0, sum);

		if (sum < 100)
			result.insert(0, '0');

		if (version == '\u000c') {
			if (sum % 2 == 0)
				result.insert(0, '1');
			else
				result.insert(0, '0');
		}

		return result.toString();
	}
	
}
