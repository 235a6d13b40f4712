/*
 * Holds the state and rules of an ink-drop board game: a byte state machine switched by setState,
 * paged text for the help, about and purchase screens, purchase bookkeeping, and a 6x6 board where
 * each cell holds one big ink drop and four small drops. init must run before anything else,
 * because it stores the view, builds the price tables and loads saved data through MyOption.
 * MyOption later saves after purchases, scores and tool use. In a level, initLevel builds the
 * board, and changeInkAction lowers a big drop's action or bursts it. checkCollide feeds each
 * small-drop hit back into changeInkAction, and checkSmallInk reports when no released small drop
 * is left.
 */
package TALRITRA.ProjectA7_1.MM_MGMR;

import com.android.engine.sprite.SpriteX;
import com.android.engine.tools.Util;

public class Game 
{
  //判断逻辑刷新
  public static boolean isLogicOn;
  
  /**
   * Starts at STATE_NULL, so the first setState call records -1 as stateLast.
   */
  public static byte state=-1;
  public static byte stateLast;
  public static byte stateNext;
  public static final byte STATE_NULL=-1;
  public static final byte STATE_LOGO=0;
  public static final byte STATE_CG=1;
  public static final byte STATE_COVER=2;
  public static final byte STATE_STANDARD=3;
  public static final byte STATE_CHOOSEMODE=4;
  public static final byte STATE_PICTURE=5;  
  public static final byte STATE_UPLOADSCORE=6;  
  public static final byte STATE_MENU=8;  
  public static final byte STATE_OPTIONS=9;  
  public static final byte STATE_HELP=10;  
  public static final byte STATE_ABOUT=11;  
  public static final byte STATE_LOADING=12;  
  public static final byte STATE_PAY_MENU=13;  
  public static final byte STATE_PAY_INFO=14;  
  public static final byte STATE_SCORE=15;  
  //游戏菜单
  public byte menuItemNumber;//绘制子项的数量
  public byte menuIndex;//子项索引
  public String strOptions[]={"声音"};
  
  /**
   * mode_cur holds one of these three values.
   */
  public static final byte MODE_STORY=0;
  public static final byte MODE_FREE=1;
  public static final byte MODE_PICTURE=2;
  public byte mode_cur=MODE_STORY;//当前采用的模式
  public boolean isPictureStart=true;
  
  //是否第一次开启全部关卡
  public boolean isAllOpen;
 //各种特权的开启状态
  public boolean payLevel;
  public boolean payStart;
  public boolean payDouble;
  public boolean isFirstNew=true;
  public boolean isFirstSuper=true;
  //支付类型
  public static final byte PAY_LEVEL=0;
  public static final byte PAY_START=1;
  public static final byte PAY_DOUBLE=2;
  public static final byte PAY_TOOLS=3;
  public static final byte PAY_NEW_1=4;
  public static final byte PAY_NEW_2=5;
  public static final byte PAY_SUPER_1=6;
  public static final byte PAY_SUPER_2=7;
  public int FeeMode;
  //支付选项
  public byte payTypeNumber;// 支付类型的数目
  public byte[]  payTypePrice;//价格列表
  public byte[]  paySendNum;//发送的短信数量
  public byte    paySendPrice;//短信价格
  public String[]   strPayType;//特权种类名称
  public String[]   payInfoStr; //说明书内容
  public String[] strPayMenu={"开启关卡","更胜一筹","事半功倍","泼墨"};
  /**
   * createText(TEXT_TYPE_PAYMENU) makes one page from each entry, so it reads exactly these three
   * strings.
   */
  private String payMenuStr[]={"购买后重新开始游戏时，初始墨滴增至50！",
		                       "开通后，连击，满贯会获得双倍墨滴的奖励。",
		                       "使用此道具，可以将本局所有的墨滴等级提升一级。",
		                       };
  public String[]   payInfoResult;   //支付结果
  public byte indexPayPort; //支付选择的号码端口 
  public byte payInfoBeforeState;//paymenu,state之前的状态
  public byte payMenuBeforeState;
  public byte payIndex;// 0:开启关卡,1:更胜一筹,2:事半功倍,3:泼墨机会
  public boolean isSend;//是否已经发送过
  public byte[]  paySendCount;//发送短消息的次数
  public String SMSCode[];
  public static String DoDest[]=//发送短信的目的号码与数据
  {
		  "PAY_CODE_PLACEHOLDER_1",
	  	  "PAY_CODE_PLACEHOLDER_2",
	  	  "PAY_CODE_PLACEHOLDER_3",
	  	  "PAY_CODE_PLACEHOLDER_4",
  };
  //文字
  public  static final byte TEXT_TYPE_HELP=1;
  public  static final byte TEXT_TYPE_ABOUT=2;
  public  static final byte TEXT_TYPE_TEACH=3;
  public  static final byte TEXT_TYPE_PAYMENU=4;
  public  static final byte TEXT_TYPE_PAYINFO=5;
  /**
   * createText sets these layout fields and releaseText clears them; strText is indexed
   * [page][line].
   */
  public  int textDrawX,textDrawY;
  public  int textDrawAreaX,textDrawAreaY,textDrawAreaW,textDrawAreaH;
  public  byte textPageNumber;
  public  int textPageIndex;
  public  byte textLineNumber;
  public  String strText[][];
  //CG动画的脚本号
  public int CGcount;
  
  public MyView view;
  
  public int count;
  public byte index;
  //游戏主题表面板
  public int brushIndex;
  
  /**
   * Cell i sits at x = i%6*36+30, y = i/6*36+70; for example, cell 13 is column 1, row 2, at
   * (66,142).
   */
  public static final int INKDISTANCE=36;//墨滴间距
  
  public int inkNumber;//墨滴数量
  public int inkScore;//墨滴得分
  public int initInt; // 初始墨滴数的额外加成
  /**
   * A null entry means the cell has no big drop.
   */
  public SpriteX[] inkArray;//大墨滴数组
  public static final int SMALLINKSPEED=11;//小墨滴的增长倍速
  /**
   * Indexed [cell][0..3]; a null entry means that small drop has already hit something.
   */
  public SpriteX[][] smallInkArray;//小墨滴数组
  public int levelInkNumber;//本关已消除的墨滴数目
  public int levelTotalInkNumber;//关卡中总墨滴数
  public int levelRandom;//墨滴出现随机数
  /**
   * Kept in descending order, with index 0 the best score; levelArray stores levelNumber+1 for
   * each entry.
   */
  public int[] scoreArray=new int[5];//当前的排行榜
  public int[] levelArray=new int[5];//排行榜对应的关卡 
  public int levelNumber;//走到关卡
  public int showInkCount;//墨滴开始出现的动画播放时间计数
  public int showInkIndex;//墨滴出现的索引
  /**
   * showSmallInk[i] set to true releases the four small drops of cell i, so checkCollide tests
   * them.
   */
  public boolean[] showSmallInk=new boolean[36];//小墨滴
  public boolean[] showInk=new boolean[36];//大墨滴
  public int conKillCount;//连续消除的最大数目
  public boolean doInkUp;//是否起作用
  //道具数目
  public int toolsNumber;
  
  /**
   * payNext picks the row as levelNumber/5.
   */
  public boolean[][] showPicturePart=new boolean[10][5];
  public boolean isCanTouch;
  public boolean isOpenFree;
  public int indexPicturePart;
  
  /**
   * Only sets flags here; view and mo stay null until init runs.
   */
  public Game()
  {
	  isCanTouch=false;
	  //是否开通自由作画模式
	  isOpenFree=false;
	  //当前图片的装配的部分
	  indexPicturePart=0;
  }
  
  public void init(MyView v)
  {
	  // Store the view first, because payInit and later methods depend on game state set up here.
	  view=v;
	  payInit();
	  // The picture flags are cleared before loading, so data loaded afterwards replaces the
	  // defaults.
	  formatPictureArray();
	  mo=new MyOption();
	  // saveData uses these same codes: 3 after purchases and tool changes, 1 in doScore, and 2
	  // for picture parts.
	  mo.loadData((byte)3,this);
	  mo.loadData((byte)1,this);
	  mo.loadData((byte)2,this);
  }
  MyOption mo;
 //状态机
   public void setState(byte s)
  {  
	   	 // Save the old state before it is overwritten, and reset the shared index and count
	   	 // counters for the new screen.
	   	 stateLast=state;
	   	 stateNext=STATE_NULL;
	   	 index=0;
	   	 count=0;
	   	 // Only the cover (6), menu (3) and options (1) screens set an item count; every other
	   	 // state keeps 0.
	   	 menuItemNumber=0;
	   	 switch(s)
	   	 {
	   	 case STATE_ABOUT:
		   break;
	   	 case STATE_UPLOADSCORE:
	   		break;
	   	 case STATE_CHOOSEMODE:
	   		break;
	   	 case STATE_CG:break;
	   	 case STATE_COVER:
	   		 menuItemNumber=6;
	   	  break;
	   	 case STATE_LOADING:break;
	   	 case STATE_STANDARD:break;
	   	 case STATE_LOGO:break;
	   	 case STATE_HELP:break;
	   	 case STATE_MENU:
	   		 menuItemNumber=3;
	   	  break;
	   	 case STATE_OPTIONS: 
	   		 menuItemNumber=1;
	   		 break;
	   	 }   
	   	 // Each state change resets the view's scroll offsets to zero.
	   	 view.xExcursion=0;
	   	 view.yExcursion=0;
			state = s;    
			isLogicOn=false;
  }
    
  
 //文字
    public void createText(byte type)
    {
    	    // For each type, the draw origin is set equal to the area origin, and the text is
    	    // wrapped to textDrawAreaW using MyCanvas.paint. TEXT_TYPE_TEACH leaves the previous
    	    // values untouched.
    	    switch (type)
    	 {
    	 	case TEXT_TYPE_HELP:
	 	         textDrawX=20;
			     textDrawY=90;
			     textDrawAreaX=20;
			     textDrawAreaY=90;
			     textDrawAreaW=200;
			     textDrawAreaH=150;
			    textPageNumber=1;
			    String bufferHelp=Util.readTextFileUnicode("info/info_help.bmt");
			    strText=new String[textPageNumber][];
			    strText[0]=Util.getStringSub(MyCanvas.paint, bufferHelp, textDrawAreaW);
			    break;
    	    case TEXT_TYPE_ABOUT:
		     textDrawX=40;
		     textDrawY=80;
		     textDrawAreaX=40;
		     textDrawAreaY=80;
		     textDrawAreaW=160;
		     textDrawAreaH=200;
		    textPageNumber=1;
		    strText=new String[textPageNumber][];
		   strText[0]=Util.getStringSub(MyCanvas.paint, Util.readTextFileUnicode("info/info_about.bmt"), textDrawAreaW);
		   break;
    	    case TEXT_TYPE_TEACH:
    	    	   break;
			case TEXT_TYPE_PAYMENU:
			    textDrawX=20;
			    textDrawY=140;
			    textDrawAreaX=20;
			    textDrawAreaY=140;
			    textDrawAreaW=200;
			    textDrawAreaH=60;
			    // Three pages, one for each payMenuStr entry.
			    textPageNumber=3;
			    strText=new String[textPageNumber][];
			    for(int i=0;i<textPageNumber;i++){
			    strText[i]=Util.getStringSub(MyCanvas.paint, payMenuStr[i], textDrawAreaW);
			    }
    	    	break;
			case TEXT_TYPE_PAYINFO:
    	    textDrawX=20;
			     textDrawY=90;
			     textDrawAreaX=20;
			     textDrawAreaY=90;
			     textDrawAreaW=200;
			     textDrawAreaH=150;
			    // Four pages from payInfoStr, so payInit must have filled it first.
			    textPageNumber=4;
			    strText=new String[textPageNumber][];
			    for(int i=0;i<textPageNumber;i++){
			    strText[i]=Util.getStringSub(MyCanvas.paint, payInfoStr[i], textDrawAreaW);
			    }
    	    	break;
    	 }
    }
    public void releaseText()
    {
	    // textDrawAreaX and textDrawAreaY are not reset here. Calling this when strText is already
	    // null does nothing more.
	    textDrawX=0;
        textDrawY=0;
        textDrawAreaW=0;
        textDrawAreaH=0;
        textPageNumber=0;
        textPageIndex=0;
        textLineNumber=0;
    	if(strText!=null)
    	{
    		for(int i=0;i<strText.length;i++)
    		{
    			if(strText[i]!=null)
    			{
    				for(int j=0;j<strText[i].length;j++)
    				{
    					strText[i][j]=null;
    				}
    			}
    		}
    		strText=null;
    	}
    }
    
    
    public void payInit()
    {
    	//支付类型
    	//提示信息
    	payTypeNumber=5;//5种的支付方式
    	// Five price and count slots, but strPayType gets one fewer.
    	payTypePrice=new byte[payTypeNumber];
    	paySendNum=new byte[payTypeNumber];
    	strPayType=new String[payTypeNumber-1];
    	payInfoStr=new String[4];// 4 种支付的信息说明
    	payInfoResult=new String[4];//四种支付的结果信息
    	payIndex=0;
    	paySendPrice=2;

    	// With SIMType 10086, unlocking levels costs 4 with 1 message; otherwise it costs 2 with 2
    	// messages.
    	if(_Project.instance.SIMType==10086)//移动
    	{
    		payTypePrice[0]=4;//0 关卡
    	 	paySendNum[0]=1;
    	}else{
    	 	payTypePrice[0]=2;//0 关卡
    	 	paySendNum[0]=2;
    	}
    	payTypePrice[1]=2;//1 起始墨滴
    	payTypePrice[2]=2;//2 双倍墨滴
    	payTypePrice[3]=2;//3 道具的种类
    	// Each count is price divided by paySendPrice; for example, 2/2 = 1 message.
    	paySendNum[1]=(byte) (payTypePrice[1]/paySendPrice);
    	paySendNum[2]=(byte) (payTypePrice[2]/paySendPrice);
    	paySendNum[3]=(byte) (payTypePrice[3]/paySendPrice);
    	//付费说明
    	payInfoStr[0]="浓浓的水墨风情，爽快的连锁爆破，尽在此游戏！激活全部关卡，赠送3次泼墨机会，只需信息费4元，需发送1条短信，4元/条(不含通信费)";
    	payInfoStr[1]="购买后第一关的起始墨滴数增加至50滴，尊贵特权只为您准备！只需信息费2元，需发送1条短信，2元/条(不含通信费)";
    	payInfoStr[2]="购买后获得双倍墨滴奖励的特权！尊贵特权只为您准备！只需信息费2元，需发送1条短信，2元/条(不含通信费)";
    	payInfoStr[3]="购买后获得20次泼墨的机会！尊贵特权只为您准备！只需信息费2元，需发送1条短信，2元/条(不含通信费)";
    	

    	payInfoResult[0]="已成功激活关卡";
    	payInfoResult[1]="成功购买更胜一筹!";
    	payInfoResult[2]="成功购买事半功倍!";
    	payInfoResult[3]="成功购买泼墨20次!";
    	paySendCount=new byte[payTypeNumber];
    	for(int i=0;i<paySendCount.length;i++){
    	paySendCount[i]=0;
    	}	
    }
    
    
    public void payMessageSend()
    {
    	
    } 
    public void payFinish()
    { 	
    }
    
    
    /**
     * Applies a successful purchase chosen by payIndex, saves with code 3 and clears
     * _Project.doPay. Cases 4 to 7 change only counts and flags and do not switch screens.
     */
    public void payNext() 
    {
    	switch(payIndex)
    	{
    	case 0:
    		payLevel=true;
    		isOpenFree=true;
    	    //支付成功3个的道具增加
    		toolsNumber+=3;
    		//开启当前关卡对应的图画部分
    		index=(byte) (levelNumber/5);
    		showPicturePart[index][indexPicturePart]=true;
    		// Code 2 saves the picture parts; the later code 3 save stores the privilege flags and
    		// tool count.
    		mo.saveData((byte)2, this);
            view.bigPicture=true;
    		view.setStateAndFadeOn(Game.STATE_PICTURE);
    		isCanTouch=true;
    		payLevel=true;
    		mo.saveData((byte)3, this);
    		break;
    	case 1:
    		payStart=true;
    		mo.saveData((byte)3, this);
    		view.setStateAndFadeOn(Game.STATE_PAY_MENU);
    		break;
    	case 2:
    		payDouble=true;
    		mo.saveData((byte)3, this);
    		view.setStateAndFadeOn(Game.STATE_PAY_MENU);
    		break;
    	case 3:
    		toolsNumber+=5;
    		mo.saveData((byte)3, this);
    		//来自游戏中，则返回，否则进入paymenu
    		if(view.touchTools)
    		{
    			view.setStateAndFadeOn(Game.STATE_STANDARD);
    			view.touchTools=false;
    		}
    		else
    		{
        		view.setStateAndFadeOn(Game.STATE_PAY_MENU);
    		}
    		break;
    	case 4:
    		toolsNumber+=5;
    		isFirstNew=false;
    		mo.saveData((byte)3, this);
    		System.out.println("do suc");
    		break;
    	case 5:
    		toolsNumber+=66;
    		mo.saveData((byte)3, this);
    		break;
    	case 6:
    		initInt+=10;isFirstSuper=false;
    		mo.saveData((byte)3, this);
    		break;
    	case 7:
    		initInt+=108;
    		mo.saveData((byte)3, this);
    		break;
    	}
    _Project.doPay=false;
 } 
    
    public void payLast() 
    {
    	  // Failure path: level unlock goes back to the cover, and start and double go back to the
    	  // pay menu. Tools follow the same return rule as payNext. Any other index only clears
    	  // _Project.doPay.
    	  switch(payIndex)
          {
          case 0://关卡支付失败，则返回封面
        	  view.setStateAndFadeOn(Game.STATE_COVER);
        	  isCanTouch=false;
           break;
          case 1:
          case 2:
        	  view.setStateAndUpdateRes(Game.STATE_PAY_MENU);
        	  break;
          case 3://道具购买失败,从游戏中进入则返回游戏，否则返回支付菜单
        	  if(view.touchTools)
      		{
      			view.setStateAndFadeOn(Game.STATE_STANDARD);
      			view.touchTools=false;
      		}
      		else
      		{
      			view.setStateAndFadeOn(Game.STATE_PAY_MENU);
      		}
        	  break;
          }
          _Project.doPay=false;  
    } 
    
    public void formatPictureArray()
	 {
		 for(int i=0;i<showPicturePart.length;i++)
		 {
			 // Uses the length of row 0 for every row, which works because each row has length 5.
			 for(int j=0;j<showPicturePart[0].length;j++)
			 {
				 showPicturePart[i][j]=false;
			 }
		 }
		 isAllOpen=false;
	 }
 public void initLevel()
 {
	 // Only level 0 resets the score and the ink count. For example, initInt 10 with payStart
	 // gives 60 drops, or 20 without it.
	 if(levelNumber==0)
		{
			//墨滴数目
			inkScore=0;
			if(payStart)
			{
				inkNumber=initInt+50;
			}
			else
			{
				inkNumber=initInt+10;
			}
			// On level 0 every big drop is shown at once; on later levels they all start hidden.
			for(int i=0;i<showInk.length;i++)
			{
				showInk[i]=true;
			}
		}
		else
		{
			for(int i=0;i<showInk.length;i++)
			{
				showInk[i]=false;
			}
		}
		brushIndex=0;
		//积累的墨滴数目为0
		levelInkNumber=0;
		levelTotalInkNumber=0;
		//墨滴显示计数为0
		showInkCount=0;
		showInkIndex=0;
		// Counters are cleared before the board is rebuilt, because createLevelInk counts
		// levelTotalInkNumber up from zero.
		createLevelInk();
 }
 public void createLevelInk()
 {
		// Fresh arrays are made on every call, so nothing from the last level carries over.
		inkArray=new SpriteX[36];
		smallInkArray=new SpriteX[36][4];
		for(int i=0;i<inkArray.length;i++)
		{
		//取随机数	
		if(view.showTeach==true)
		{
			// In the teaching board, results below 7 give a big drop of value 2; any other result
			// leaves the cell empty.
			if(Util.getRandomInt(10)<7)
			{
				levelRandom=2;
			}
			else levelRandom=0;
		}
		else
		//否则出现概率
		{
		// levelRandom thresholds move with the level: 40/55/70/85 below level 5, 30/50/70/85 below
		// 10, then 20/40/60/80. For example, a roll of 50 gives 2 on an early level but 1 from
		// level 10.
		if(levelNumber<5)
		{
			levelRandom=Util.getRandomInt(100);
			if(levelRandom<=40)
			{
				levelRandom=1;
			}
			else
				if(levelRandom<=55)
				{
					levelRandom=2;
				}
				else
					if(levelRandom<=70)
					{
						levelRandom=3;
					}
					else
						if(levelRandom<=85)
						{
							levelRandom=4;
						}
						else
						{
							levelRandom=0;//多个小墨滴
						}
		}
		else
		{
			if(levelNumber<10)
			{
			levelRandom=Util.getRandomInt(100);
			if(levelRandom<=30)
			{
				levelRandom=1;
			}
			else
				if(levelRandom<=50)
				{
					levelRandom=2;
				}
				else
					if(levelRandom<=70)
					{
						levelRandom=3;
					}
					else
						if(levelRandom<=85)
						{
							levelRandom=4;
						}
						else
						{
							levelRandom=0;//多个小墨滴
						}
			}
			else
			{
			 levelRandom=Util.getRandomInt(100);
					if(levelRandom<=20)
			{
				levelRandom=1;
			}
			else
				if(levelRandom<=40)
				{
					levelRandom=2;
				}
				else
					if(levelRandom<=60)
					{
						levelRandom=3;
					}
					else
						if(levelRandom<=80)
						{
							levelRandom=4;
						}
						else
						{
							levelRandom=0;//多个小墨滴
						}
			}
		}
		}
		// Values 1 to 4 make a big drop with action levelRandom-1, and each one counts toward
		// levelTotalInkNumber. Value 0 leaves the cell empty.
		switch(levelRandom)
		{
		case 1: 
		case 2: 
		case 3: 
		case 4://大墨滴
			levelTotalInkNumber++;
			inkArray[i]=new SpriteX(view.inkSpd);
			inkArray[i].setAction(levelRandom-1);
			inkArray[i].setPosition(i%6*INKDISTANCE+30, i/6*INKDISTANCE+70);
			// Every cell gets four small drops with actions 0 to 3, whether or not it has a big
			// drop.
			for(int j=0;j<4;j++)
			{
				switch(j)
				{
				case 0:
				case 1:
				case 2:
				case 3:
					smallInkArray[i][j]=new SpriteX(view.smallInkSpd);
					smallInkArray[i][j].setAction(j);
					smallInkArray[i][j].setPosition(i%6*INKDISTANCE+30, i/6*INKDISTANCE+70);
					break;
				 }
			}
			break;
		case 0: 
			//初始的小墨滴设置为空
			inkArray[i]=null;
			for(int j=0;j<4;j++)
			{
			 switch(j)
			 {
				case 0:
				case 1:
				case 2:
				case 3:
					smallInkArray[i][j]=new SpriteX(view.smallInkSpd);
					smallInkArray[i][j].setAction(j);
					smallInkArray[i][j].setPosition(i%6*INKDISTANCE+30, i/6*INKDISTANCE+70);
					break;
				 }
			    }
			break;
		 }
		}
 }
 public void releaseLevelInk()
 {
	// Clears the release flags and drops the big drops but keeps smallInkArray. inkArray must be
	// non-null, so call this only after createLevelInk.
	for(int i=0;i<showInk.length;i++)
	{
		if(inkArray[i]!=null)
		{
			inkArray[i]=null;
		}
		showSmallInk[i]=false;
	}
	inkArray=null;
 }
 
 /**
  * An empty cell gets a new big drop with action 3, fresh small drops and a cleared release flag.
  * Action 0 bursts the drop, and actions 1 to 3 step down by one.
  */
 public void changeInkAction(int index)
 {
		//如果为当前墨滴为空
		if(inkArray[index]==null)
		{
			inkArray[index]=new SpriteX(view.inkSpd);
			inkArray[index].setAction(3);
			inkArray[index].setPosition(index%6*INKDISTANCE+30, index/6*INKDISTANCE+70);
			//小墨滴不在出现
			showSmallInk[index]=false;
			for(int j=0;j<4;j++)
			{
				switch(j)
				{
				case 0:
					smallInkArray[index][j]=new SpriteX(view.smallInkSpd);
					smallInkArray[index][j].setAction(j);
					smallInkArray[index][j].setPosition(index%6*INKDISTANCE+30, index/6*INKDISTANCE+70);
					break;
				case 1:
					smallInkArray[index][j]=new SpriteX(view.smallInkSpd);
					smallInkArray[index][j].setAction(j);
					smallInkArray[index][j].setPosition(index%6*INKDISTANCE+30, index/6*INKDISTANCE+70);
					break;
				case 2:
					smallInkArray[index][j]=new SpriteX(view.smallInkSpd);
					smallInkArray[index][j].setAction(j);
					smallInkArray[index][j].setPosition(index%6*INKDISTANCE+30, index/6*INKDISTANCE+70);
					break;
				case 3:
					smallInkArray[index][j]=new SpriteX(view.smallInkSpd);
					smallInkArray[index][j].setAction(j);
					smallInkArray[index][j].setPosition(index%6*INKDISTANCE+30, index/6*INKDISTANCE+70);
					break;
				}
			}
			return;
		}
		switch(inkArray[index].getAction())//如果不为空
		{
			case 0:
				 if(inkArray[index]!=null)
				{
					inkArray[index]=null;
					// levelInkNumber counts bursts this level and sets the reward: bursts 1 to 9
					// add 100, 10 to 19 add 200, 20 to 29 add 300, and later ones add 400. For
					// example, the 15th burst adds 200.
					levelInkNumber++;
					
					//播放连击特效
					mo.voiceStart((byte)2);
					//根据连击次数增加得分
					if(levelInkNumber<10)
					{
						 inkScore+=100;
					}
					else
					{
						if(levelInkNumber<20)
						{
							inkScore+=200;
						}
						else
						{
							if(levelInkNumber<30)
							{
								inkScore+=300;
							}
							else
							{
								inkScore+=400;
							}
						}
					}
					//如果连续消除最大数目=当前关卡总数
					int tempNumber=0;
					// Clearing the whole board shows the all-kill effect but gives no bonus ink.
					// Only the 10th, 20th and 30th bursts give 1, 3 or 5 drops.
					if(levelInkNumber==levelTotalInkNumber)
					{
						view.showAllKill=true;
					}
					else
					{
					//如果连续消除最大数目为10 20 30 
						if(levelInkNumber==10)
						{
							tempNumber=1;
							view.showConKill=true;
						}
						else
							if(levelInkNumber==20)
							{
								tempNumber=3;
								view.showConKill=true;
							}
							else
							{
								if(levelInkNumber==30)
								{
									tempNumber=5;
									view.showConKill=true;
								}
							}
					}
					if(payDouble)
					{
						// With payDouble, for example, the 20th burst gives 6 drops instead of 3.
						tempNumber=tempNumber*2;
					}
					view.flashSpx.setSequence(0);
				   //墨滴增加
					inkNumber+=tempNumber;
					if(conKillCount!=0)
					{
						conKillCount=0;
					}
				}
			//显示小球，可以开始下落
			showSmallInk[index]=true;
			break;
			case 1://大墨滴动作前移一级
				     inkArray[index].setAction(0);
					 break;
			case 2:
				     inkArray[index].setAction(1);
					 break;
			case 3: 
				    inkArray[index].setAction(2);
					break;
		}
 }

 public void checkCollide()
 {
	 // A hit removes the small drop and calls changeInkAction on the big drop it hit. The second
	 // null test stops a removed drop from hitting other cells in the same pass.
	 for(int i=0;i<36;i++)//遍历36个位置,判断是否会出现墨滴
	 {
		 if(showSmallInk[i])//如果出现墨滴，则可以运动
		 {
		 for(int j=0;j<4;j++)//遍历4个小墨滴
		 {
			 if(smallInkArray[i][j]!=null)
			 {
				 for(int k=0;k<36;k++)//遍历大墨滴数组
				 {
					 if(inkArray[k]!=null&&smallInkArray[i][j]!=null)//同时存在
					 {
						 if(smallInkArray[i][j].isFrameCollidesWith(inkArray[k], 0, 0, true))
						 {
							 //小墨滴变空
							 smallInkArray[i][j]=null;
							//碰撞后改变大墨滴的action
							changeInkAction(k);
						 }
					 }
				 }
			 }
		 }
		 }
	 }
 }
 public boolean checkSmallInk()
 {
	 // Returns true once no released cell has a small drop left; cells that were never released
	 // are ignored.
	 for(int i=0;i<36;i++)
	 {
		 if(showSmallInk[i])
		 {
		 for(int j=0;j<4;j++)
		 {
			 if(smallInkArray[i][j]!=null)
			 {
				return false;
			 }
		 }
		 }
	 }
	 return true;
 }
 
 public void doScore(int score)
 {
	 // Step i=0 replaces the lowest entry, or returns without saving if the score is not higher.
	 // Later steps move the new score up one place at a time, moving the old entry down. For
	 // example, with {900,700,500,300,100}, a score of 600 gives {900,700,600,500,300}.
	 for(int i=0;i<scoreArray.length;i++)
	 {
	 if(i==0)
	 {
		 if(score>scoreArray[scoreArray.length-1-i])
		 {
			 scoreArray[scoreArray.length-1-i]=score;
			 levelArray[levelArray.length-1-i]=levelNumber+1;
		 }
		 else
		 {
			 //未超过排行榜最低分，直接返回
			 return;
		 }
	 }
	 else
	 {
		 if(score>scoreArray[scoreArray.length-1-i]) 
		 {
			 int tempScore=scoreArray[scoreArray.length-1-i];
			 int tempLevel=levelArray[levelArray.length-1-i];
			 scoreArray[scoreArray.length-1-i]=score;
			 levelArray[levelArray.length-1-i]=levelNumber+1;
			 scoreArray[scoreArray.length-i]=tempScore;
			 levelArray[levelArray.length-i]=tempLevel;
		 }
	 }
	 }
	 // Code 1 saves the leaderboard.
	 mo.saveData((byte)1, this);
 }
 /**
  * Lowers by one each big drop whose action is above 0. If any drop changed, one tool is spent and
  * saved; otherwise view.isUseTools is cleared and the tool is kept.
  */
 public void inkUp()//所有非最低动作的大墨滴前移一级
 {
	 doInkUp=false;
	 for(int i=0;i<inkArray.length;i++)
	 {
		 if(inkArray[i]!=null&&inkArray[i].getAction()!=0)
		 {
			 doInkUp=true;
			 inkArray[i].setAction(inkArray[i].getAction()-1);
		 }
	 }
	 if(doInkUp)
	 {
		 toolsNumber--;
		mo.saveData((byte)3, this);
	 }
	 else
	 {
		  view.isUseTools=false;
	 }
 }
}
